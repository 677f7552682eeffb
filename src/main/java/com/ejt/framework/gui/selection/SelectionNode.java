package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.tree.BaseNode;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a selection tree. Nodes are kept in the order that {@link #compareNode} gives.
 */
public abstract class SelectionNode extends BaseNode {

    protected SelectionNode() {
    }

    protected SelectionNode(Object userObject) {
        super(userObject);
    }

    /**
     * Orders container nodes before value nodes and otherwise by text, ignoring case. Returns a
     * negative number if this node goes before the other one.
     */
    public int compareNode(@NotNull SelectionNode other) {
        boolean container = this instanceof ContainerNode;
        boolean otherContainer = other instanceof ContainerNode;
        if (container != otherContainer) {
            return container ? -1 : 1;
        }
        return String.valueOf(this).compareToIgnoreCase(String.valueOf(other));
    }
}
