/*
 * Wraps a RootConfig as a path node whose label is the item's display name. Edits to the label are
 * written back as the new display name, and the id that ConfigTreeModel uses to filter file sets
 * comes from the item.
 */
package com.install4j.gui.views.tree.config;

import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.RootConfig;
import com.install4j.gui.views.tree.nodes.ConfigItemProvider;

public class ItemNode extends PathNode implements ConfigItemProvider {
    private RootConfig item;

    public ItemNode(RootConfig item) {
        super(item.getDisplayName(false));
        this.item = item;
    }

    public RootConfig getItem() {
        return item;
    }

    @Override
    public void setUserObject(Object value) {
        super.setUserObject(value);
        // Unlike ConfigNameNode, which casts, this uses toString, so any user object can be stored
        // as the display name.
        item.setDisplayName(value.toString());
    }

    @Override
    public String getId() {
        // ConfigTreeModel compares this id with the requested file set id and builds the
        // ".i4j_fileset_" path from it.
        return item.getId();
    }

    @Override
    public void setRoot(ProjectTemplateConfig projectTemplateConfig, boolean prefixRoot) {
        super.setRoot(projectTemplateConfig, prefixRoot);
        item.setRoot(projectTemplateConfig, prefixRoot);
    }

    @Override
    public ConfigItem getConfigItem() {
        return getItem();
    }
}
