package com.install4j.gui.views.tree.core;

import com.install4j.gui.views.tree.base.ConfigTreeNode;

/**
 * Leaf node whose settings are edited in a dialog of the tree view.
 */
public class EditableNode extends ConfigTreeNode {

    public EditableNode(String name) {
        super(name);
        setAllowsChildren(false);
    }
}
