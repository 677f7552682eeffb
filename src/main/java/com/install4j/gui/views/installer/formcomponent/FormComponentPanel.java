package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.GroupPropertiesBase;
import com.install4j.gui.views.installer.editors.RowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of the form components of a screen or group: the tree of form components and layout
 * groups on the left, their properties on the right. It works on its own copy of the component
 * list, which is read back with getFormComponents.
 */
public class FormComponentPanel extends BeanEditorPanel {
    private static final String CARD_FORM_COMPONENT = "formComponent";

    private final FormComponentsDialog parentEditor;
    private FormComponentProperties properties;
    private List<BeanConfig> components = new ArrayList<>();

    /**
     * @param parentEditor the dialog that shows this panel, or null if the panel only serves to
     *                     describe form components
     */
    public FormComponentPanel(InstallerStepView installerStepView, FormComponentsDialog parentEditor) {
        super(installerStepView);
        this.parentEditor = parentEditor;
    }

    @Override
    public String getStepName() {
        return "install4j.steps.installer.dialogs.formComponents";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Form Components";
    }

    public FormComponentsDialog getParentEditor() {
        return parentEditor;
    }

    /**
     * Returns the property sheet of the selected form component.
     */
    public FormComponentProperties getProperties() {
        return properties;
    }

    /**
     * Returns the property sheet that shows form components.
     */
    public BeanPanel getBeanPanel() {
        return properties;
    }

    /**
     * Shows a copy of the given form components and layout groups.
     */
    public void setComponents(List<BeanConfig> components) {
        this.components = new ArrayList<>(components);
        resetView();
    }

    /**
     * Returns the edited form components, with the changes of the tree written back.
     */
    public List<BeanConfig> getFormComponents() {
        refreshEditor();
        return components;
    }

    /**
     * Checks the edited form components and shows the first error, with its component selected.
     */
    @Override
    public boolean isInputValid() {
        return validateAll(getFormComponents());
    }

    @Override
    protected BeanTreeView createContentPanel() {
        return new FormComponentTree(this);
    }

    @Override
    protected String getNoSelectionText() {
        return "Please select a form component";
    }

    /**
     * The components are not part of the installer configuration, so changes to it do not reload
     * them.
     */
    @Override
    protected boolean isAutoRefresh() {
        return false;
    }

    @Override
    protected List<ConfigTreeNode> getItems() {
        List<ConfigTreeNode> nodes = new ArrayList<>();
        for (BeanConfig config : components) {
            ConfigTreeNode node = TreeRowUtil.addElementWithChildren(null, config);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    protected void setItems(List<ConfigTreeNode> items) {
        components = toConfigs(items);
    }

    /**
     * Turns rows back into configurations; the children of groups are replaced by their rows.
     */
    @SuppressWarnings("unchecked")
    private List<BeanConfig> toConfigs(List<ConfigTreeNode> rows) {
        List<BeanConfig> configs = new ArrayList<>();
        for (ConfigTreeNode row : rows) {
            BeanConfig config = row.getEntry();
            if (config instanceof GroupConfig) {
                ((GroupConfig)config).setBeanConfigs(toConfigs(RowUtils.getChildConfigNodes(row)));
            }
            configs.add(config);
        }
        return configs;
    }

    @Override
    protected GroupPropertiesBase createGroupPanel() {
        return new FormComponentTreeModel(this);
    }

    @Override
    protected void createCards() {
        super.createCards();
        properties = new FormComponentProperties(this);
        getCardHolder().add(properties, CARD_FORM_COMPONENT);
    }

    /**
     * The form component gets the environment of this form, through which it reaches its screen.
     */
    @Override
    protected BeanPanel createEditor(BeanConfig beanConfig) {
        ((FormComponentConfig)beanConfig).getFormComponent().setFormEnvironment(new FormEnvironmentImpl(this));
        getCardLayout().show(getCardHolder(), CARD_FORM_COMPONENT);
        return properties;
    }
}
