package com.ejt.framework.gui.selection;

/**
 * A pickable item whose value is created anew each time it is picked.
 */
public abstract class ItemNode<T> extends SelectionItem<T> {

    protected ItemNode() {
    }

    /**
     * Creates the value of this item. Returns null if it cannot be created.
     */
    public abstract Object createObject();

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T)createObject();
    }
}
