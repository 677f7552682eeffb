package com.install4j.gui.views.tree.core;

import com.install4j.gui.views.tree.base.ConfigTreeNode;

/**
 * Node that structures the tree: it holds other nodes, such as the entries of a directory.
 */
public class StructureNode extends ConfigTreeNode {

    public StructureNode(String name) {
        super(name);
        setAllowsChildren(true);
    }
}
