package com.ejt.framework.gui.selection;

/**
 * A pickable item of a {@link SelectionDialog}. Its label is its string form.
 */
public abstract class SelectionItem<T> extends ValueNode<T> {

    protected SelectionItem() {
    }
}
