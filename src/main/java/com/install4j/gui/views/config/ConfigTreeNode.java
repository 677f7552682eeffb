/*
 * Tree node that shows an EntryConfig under its name and keeps the config in step with the node. A
 * rename goes through applyEditText, which calls setUserObject; that both relabels the node and
 * copies the text into the config's display name. setRoot hands the project root to the base node
 * first and then to the config.
 */
package com.install4j.gui.views.config;

import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.EntryConfig;
import com.install4j.gui.views.filechooser.nodes.ConfigItemNode;
import com.install4j.gui.views.filechooser.nodes.EditableTreeNode;
import com.install4j.gui.views.filechooser.nodes.RenamableNode;

public class ConfigTreeNode extends EditableTreeNode implements RenamableNode, ConfigItemNode {

    private EntryConfig config;

    public ConfigTreeNode(EntryConfig config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // Every new label, including an in-place rename, is written back as the entry's display
        // name.
        config.setDisplayName(userObject.toString());
    }

    @Override
    public String getEditText() {
        return config.getName(false);
    }

    @Override
    public void applyEditText(String s) {
        setUserObject(s);
    }

    public EntryConfig getConfig() {
        return config;
    }

    @Override
    public void setRoot(ProjectTemplateConfig root, boolean resolveShellDirs) {
        super.setRoot(root, resolveShellDirs);
        config.setRoot(root, resolveShellDirs);
    }

    @Override
    public ConfigItem getConfigItem() {
        return getConfig();
    }
}
