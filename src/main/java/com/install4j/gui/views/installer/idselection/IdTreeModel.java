/*
 * Fills the ID chooser tree from the project configuration under fixed label groups in this order:
 * form components of the current screen, file sets, installation components, launchers,
 * installation types and applications with their screens and actions. The first group appears only
 * when a screen ID is set and that screen has at least one form component. The installation types
 * group appears only when the project contains an InstallationTypeScreen bean.
 */
package com.install4j.gui.views.installer.idselection;

import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.ComponentFolder;
import com.install4j.config.components.InstallationComponent;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.tree.ConfigTreeModel;
import com.install4j.gui.views.tree.LabelNode;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.tree.DefaultMutableTreeNode;

public class IdTreeModel extends ConfigTreeModel<ProjectTemplateConfig> {

    private String screenId;

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    @Override
    protected void populate(ProjectTemplateConfig rootObject) {
        DefaultMutableTreeNode rootNode = getRootNode();
        if (screenId != null) {
            // Assumes the ID names a screen; an ID with no matching config yields null, and the
            // form component group is then left out.
            ScreenConfig currentScreen = (ScreenConfig) rootObject.getPathConfig().findConfigById(screenId);
            if (currentScreen != null && currentScreen.getFormComponents().size() > 0) {
                addItems(addLabelNode("{Form components in current screen:b}", rootNode), currentScreen.getFormComponents());
            }
        }
        LabelNode fileSetRoot = addLabelNode("File sets", rootNode);
        for (FolderConfig fileSet : rootObject.getComponentsConfig().getFileSets()) {
            addObjectNode(fileSet, fileSetRoot);
        }
        LabelNode componentRoot = addLabelNode("Installation components", rootNode);
        for (ComponentEntry component : rootObject.getComponentsConfig().getInstallationComponents()) {
            addComponentNode(component, componentRoot);
        }
        LabelNode launcherRoot = addLabelNode("Launchers", rootNode);
        for (LauncherConfig launcher : rootObject.getPropertyConfig().getLaunchers()) {
            addObjectNode(launcher, launcherRoot);
        }
        BeanConfig installationTypeScreenBeanConfig = rootObject.getPathConfig().findByClass(InstallationTypeScreen.class);
        if (installationTypeScreenBeanConfig != null) {
            // The installation types are read from the screen bean itself, which is created if it
            // does not exist yet, and each one is wrapped in an InstallationTypeNode.
            final InstallationTypeScreen installationTypeScreen = (InstallationTypeScreen) installationTypeScreenBeanConfig.getOrInstantiateBean();
            LabelNode root = addLabelNode("Installation types", rootNode);
            for (InstallationTypeConfig config : installationTypeScreen.getInstallationTypeConfigs()) {
                addObjectNode(new InstallationTypeNode(config), root);
            }
        }
        LabelNode screenRoot = addLabelNode("Applications, Screens & Actions", rootNode);
        addConfigs(screenRoot, rootObject.getPathConfig().getApplications(), true);
    }

    /**
     * Mirrors the component tree recursively: a component becomes an object node, and a folder
     * becomes a label node holding its children, so folder Core with component A and subfolder
     * Extras holding B gives Core containing A and Extras containing B. Entries of any other type
     * are skipped.
     */
    private void addComponentNode(ComponentEntry node, LabelNode componentRoot) {
        if (node instanceof InstallationComponent) {
            addObjectNode((ConfigItem) node, (DefaultMutableTreeNode) componentRoot);
        } else if (node instanceof ComponentFolder) {
            ComponentFolder nodeGroup = (ComponentFolder) node;
            LabelNode groupNode = addLabelNode(nodeGroup.getName(false), componentRoot);
            for (ComponentEntry childNode : nodeGroup.getEntries()) {
                addComponentNode(childNode, groupNode);
            }
        }
    }
}
