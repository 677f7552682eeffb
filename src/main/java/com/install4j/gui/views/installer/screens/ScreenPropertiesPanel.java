package com.install4j.gui.views.installer.screens;

import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ControlFlowProperties;
import com.install4j.gui.views.installer.formcomponent.ComponentStyle;
import com.install4j.gui.views.installer.formcomponent.FormComponentContainer;
import com.install4j.gui.views.installer.formcomponent.FormComponentsDialog;
import com.install4j.gui.views.installer.formcomponent.FormComponentsPanel;

import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Property sheet of a screen in the screens and actions step. Screens that hold form components
 * also show the form components panel above the properties.
 */
public class ScreenPropertiesPanel extends ControlFlowProperties<ScreenConfig> implements FormComponentContainer {
    /**
     * One form components dialog per project frame, shared by all screen panels.
     */
    private static final WeakHashMap<ProjectFrame, FormComponentsDialog> COMPONENT_DIALOGS = new WeakHashMap<>();

    private final ScreensAndActionsStep screensAndActionsStep;
    private FormComponentsPanel componentsPanel;

    public ScreenPropertiesPanel(ScreensAndActionsStep screensAndActionsStep) {
        super(screensAndActionsStep);
        this.screensAndActionsStep = screensAndActionsStep;
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.SCREEN;
    }

    @Override
    protected String getTypeLabel() {
        return "is shown";
    }

    @Override
    protected ScreenConfig createEditedBean(BeanConfig beanConfig) {
        return (ScreenConfig)beanConfig;
    }

    /**
     * Shows the form components panel for screens that hold form components.
     */
    @Override
    public void initBean(BeanConfig config) {
        super.initBean(config);
        if (getBean() != null && isFormComponentContainer()) {
            FormComponentContainer.super.initBean(config);
            addFormComponentCustomizer();
        }
    }

    /**
     * Selects a property of the screen, or a form component if the path leads into the form.
     */
    @Override
    public boolean navigateTo(List<TreeItem> items) {
        return super.navigateTo(items) || (getBean() != null && FormComponentContainer.super.navigateTo(items));
    }

    @Override
    public FormComponentsPanel getComponentsPanel() {
        if (componentsPanel == null) {
            componentsPanel = new ScreenComponentsPanel(this);
        }
        return componentsPanel;
    }

    @Override
    public BeanConfig<?> getBeanConfig() {
        return getBean();
    }

    @Override
    public void addComponentsTo(JComponent parent) {
        setCustomComponent(parent);
    }

    @Override
    public BeanEditorPanel getEditor() {
        return getOwner();
    }

    @Override
    public ComponentStyle getComponentStyle() {
        return ComponentStyle.SCREEN;
    }

    /**
     * Returns the type of the application that holds the selected screen.
     */
    @Override
    public ApplicationType getContainerBean() {
        return screensAndActionsStep.getErrorComponent();
    }

    private static class ScreenComponentsPanel extends FormComponentsPanel {
        ScreenComponentsPanel(FormComponentContainer owner) {
            super(owner);
        }

        @Override
        public String getTitle() {
            return "Form Components";
        }

        @Override
        protected String getPreviewName() {
            return "Screen";
        }

        @Override
        protected boolean supportsComponents() {
            return true;
        }

        @Override
        protected WeakHashMap<ProjectFrame, FormComponentsDialog> getComponentMap() {
            return COMPONENT_DIALOGS;
        }
    }
}
