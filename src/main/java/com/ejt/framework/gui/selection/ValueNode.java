package com.ejt.framework.gui.selection;

/**
 * A leaf of a selection tree that stands for a value the user can pick.
 */
public abstract class ValueNode<T> extends SelectionNode {

    protected ValueNode() {
        setAllowsChildren(false);
    }

    /**
     * Returns the value that selecting this node yields.
     */
    public abstract T getValue();
}
