package com.ejt.framework.gui.chooser;

import com.ejt.framework.gui.selection.ValueNode;

/**
 * A leaf of a {@link ChooserTreeModel}. Its label is its user object; picking it yields
 * {@link #getSelectionValue()}.
 */
public abstract class ChooserLeafNode extends ValueNode<Object> {

    protected ChooserLeafNode() {
    }

    /**
     * Returns the value that picking this leaf yields.
     */
    public abstract Object getSelectionValue();

    @Override
    public Object getValue() {
        return getSelectionValue();
    }
}
