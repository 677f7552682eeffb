/*
 * Tree node that wraps a FileAttributesConfig under an empty label. A root change is forwarded to
 * the setting after the base node handles it.
 */
package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.gui.views.tree.nodes.BaseSettingNode;

public class SettingNode extends BaseSettingNode {
    private FileAttributesConfig setting;

    public SettingNode(FileAttributesConfig setting) {
        // The empty label passed up means the visible text comes from elsewhere, not from the node
        // name.
        super("");
        this.setting = setting;
    }

    public FileAttributesConfig getSetting() {
        return setting;
    }

    @Override
    public void setRoot(ProjectTemplateConfig projectTemplateConfig, boolean prefixRoot) {
        super.setRoot(projectTemplateConfig, prefixRoot);
        setting.setRoot(projectTemplateConfig, prefixRoot);
    }
}
