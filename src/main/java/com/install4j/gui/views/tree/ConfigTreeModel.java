/*
 * Tree model base that builds a hierarchy of config nodes under an empty LabelNode root. rebuild
 * clears the root, lets the subclass's populate fill it from a config of type D, and then
 * announces the new structure. The protected helpers turn applications, screens, groups and
 * actions into ConfigObjectNodes and LabelNode headings, recursing into groups.
 * InstallationTypeNode adapts an installation type so it can sit in a ConfigObjectNode.
 */
package com.install4j.gui.views.tree;

import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.ConfigItem;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class ConfigTreeModel<D> extends DefaultTreeModel {

    public ConfigTreeModel() {
        super(new LabelNode(""));
    }

    protected abstract void populate(D config);

    /**
     * A null config leaves the tree empty; nodeStructureChanged is still fired so views drop their
     * old rows.
     */
    public void rebuild(D config) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.root;
        root.removeAllChildren();
        if (config != null) {
            populate(config);
        }
        nodeStructureChanged(root);
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode)root;
    }

    protected ConfigObjectNode addObjectNode(com.install4j.config.ConfigItem config, DefaultMutableTreeNode parent) {
        ConfigObjectNode configObjectNode = new ConfigObjectNode(config);
        parent.add(configObjectNode);
        return configObjectNode;
    }

    protected LabelNode addLabelNode(String label, DefaultMutableTreeNode parent) {
        LabelNode labelNode = new LabelNode(label);
        parent.add(labelNode);
        return labelNode;
    }

    /**
     * Each application gets a node with its screens beneath it. Its startup screen comes first,
     * but only if it has actions, and it never lists form components.
     */
    protected void addConfigs(DefaultMutableTreeNode root, List<ApplicationConfig> configs, boolean showComponents) {
        for (ApplicationConfig config : configs) {
            ConfigObjectNode child = addObjectNode(config, root);
            ScreenConfig startupScreen = config.getStartupScreen();
            if (startupScreen.getActions().size() > 0) {
                addBeanNode(startupScreen, child, false);
            }
            addChildren(child, config.getScreens(), showComponents);
        }
    }

    /**
     * Screens, groups and links are the only accepted children; any other bean type throws
     * IllegalStateException. Groups keep their nesting.
     */
    private void addChildren(ConfigObjectNode parent, List<BeanConfig> children, boolean showComponents) {
        for (BeanConfig beanConfig : children) {
            if (beanConfig instanceof ScreenConfig) {
                addBeanNode((ScreenConfig)beanConfig, parent, showComponents);
            } else if (beanConfig instanceof GroupConfig) {
                GroupConfig group = (GroupConfig)beanConfig;
                ConfigObjectNode groupNode = addObjectNode(group, parent);
                addChildren(groupNode, group.getBeanConfigs(), showComponents);
            } else if (beanConfig instanceof LinkConfig) {
                addObjectNode(beanConfig, parent);
            } else {
                throw new IllegalStateException(beanConfig.toString());
            }
        }
    }

    /**
     * Actions go straight under the screen unless form components are listed as well. Example:
     * with showComponents on, a form screen with 2 components and 3 actions gets "Form components"
     * and "Actions" headings, while one with 0 components has its 3 actions directly below it.
     */
    private void addBeanNode(ScreenConfig screen, ConfigObjectNode parent, boolean showComponents) {
        ConfigObjectNode screenNode = addObjectNode(screen, parent);
        DefaultMutableTreeNode actionParent = screenNode;
        if (showComponents && screen.getOrInstantiateBean() instanceof FormPanelContainer) {
            List<BeanConfig> formComponents = screen.getFormComponents();
            if (formComponents.size() > 0) {
                addItems(addLabelNode("Form components", screenNode), formComponents);
                if (screen.getActions().size() > 0) {
                    actionParent = addLabelNode("Actions", screenNode);
                }
            }
        }

        addItems(actionParent, screen.getActions());
    }

    /**
     * Each group becomes a node with its members nested below it; every other bean becomes a leaf.
     */
    protected void addItems(DefaultMutableTreeNode parent, List<BeanConfig> children) {
        for (BeanConfig beanConfig : children) {
            if (beanConfig instanceof GroupConfig) {
                GroupConfig group = (GroupConfig)beanConfig;
                addItems(addObjectNode(group, parent), group.getBeanConfigs());
            } else {
                addObjectNode(beanConfig, parent);
            }
        }
    }

    /**
     * Wraps an InstallationTypeConfig as a ConfigItem that carries the type's ID and name, so ID
     * matching and labels work as they do for other items; ConfigTree takes its icon from the
     * wrapped config.
     */
    public static class InstallationTypeNode extends ConfigItem {
        private InstallationTypeConfig config;

        public InstallationTypeNode(InstallationTypeConfig config) {
            super(null, null, config.getId());
            this.config = config;
            setDisplayName(config.getName());
        }

        public InstallationTypeConfig getConfig() {
            return config;
        }
    }

}
