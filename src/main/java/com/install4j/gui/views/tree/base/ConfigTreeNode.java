package com.install4j.gui.views.tree.base;

import com.install4j.gui.views.tree.core.TreeNodeBase;

/**
 * Node of the tree of installed files: an installation root, a file set, a directory or an entry
 * that adds files.
 */
public class ConfigTreeNode extends TreeNodeBase {

    public ConfigTreeNode(String name) {
        super(name);
    }
}
