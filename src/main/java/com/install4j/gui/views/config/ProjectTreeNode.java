/*
 * Non-editable tree node for an EntryGroupConfig that works like ConfigTreeNode: its label comes
 * from the group's name, setUserObject writes a new label back as the group's display name, and
 * setRoot passes the project root on to the group config after the base node.
 */
package com.install4j.gui.views.config;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.EntryGroupConfig;
import com.install4j.gui.views.filechooser.nodes.BaseTreeNode;

public class ProjectTreeNode extends BaseTreeNode {

    private EntryGroupConfig config;

    public ProjectTreeNode(EntryGroupConfig config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setDisplayName(userObject.toString());
    }

    public EntryGroupConfig getConfig() {
        return config;
    }

    @Override
    public void setRoot(ProjectTemplateConfig root, boolean resolveShellDirs) {
        super.setRoot(root, resolveShellDirs);
        config.setRoot(root, resolveShellDirs);
    }
}
