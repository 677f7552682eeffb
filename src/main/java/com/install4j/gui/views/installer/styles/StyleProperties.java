package com.install4j.gui.views.installer.styles;

import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.StyleConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.formcomponent.ComponentStyle;
import com.install4j.gui.views.installer.formcomponent.FormComponentContainer;
import com.install4j.gui.views.installer.formcomponent.FormComponentsDialog;
import com.install4j.gui.views.installer.formcomponent.FormComponentsPanel;

import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Property sheet of a style in the styles step, with the form components panel of the style
 * above the properties.
 */
public class StyleProperties extends BeanPanel<StyleConfig> implements FormComponentContainer {
    /**
     * One form components dialog per project frame, shared by all style panels.
     */
    private static final WeakHashMap<ProjectFrame, FormComponentsDialog> COMPONENT_DIALOGS = new WeakHashMap<>();

    private FormComponentsPanel componentsPanel;

    public StyleProperties(StylePanel stylePanel) {
        super(stylePanel);
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.STYLE;
    }

    @Override
    protected StyleConfig createEditedBean(BeanConfig beanConfig) {
        return (StyleConfig)beanConfig;
    }

    /**
     * A style cannot be built on itself, so it is left out of the styles it can refer to.
     */
    @Override
    protected StyleConfig getDefaultStyleExclusion() {
        return getBean();
    }

    /**
     * Shows the form components panel of the style.
     */
    @Override
    public void initBean(BeanConfig config) {
        super.initBean(config);
        if (getBean() != null) {
            FormComponentContainer.super.initBean(config);
            addFormComponentCustomizer();
        }
    }

    /**
     * Every style holds form components, although its bean is not a form screen.
     */
    @Override
    public boolean isFormComponentContainer() {
        return true;
    }

    @Override
    public FormComponentsPanel getComponentsPanel() {
        if (componentsPanel == null) {
            componentsPanel = new StyleComponentsPanel(this);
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
        return ComponentStyle.STYLE;
    }

    /**
     * A style belongs to no kind of application.
     */
    @Override
    public ApplicationType getContainerBean() {
        return ApplicationType.ANY;
    }

    private static class StyleComponentsPanel extends FormComponentsPanel {
        StyleComponentsPanel(FormComponentContainer owner) {
            super(owner);
        }

        @Override
        public String getTitle() {
            return "Form Components";
        }

        @Override
        protected String getPreviewName() {
            return "Style";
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
