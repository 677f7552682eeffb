package com.ejt.framework.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * A combo box with typed access to its selection.
 */
public class TypedComboBox<T> extends JComboBox<T> {

    public TypedComboBox() {
    }

    public TypedComboBox(T[] items) {
        super(items);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedValue() {
        return (T)getSelectedItem();
    }

    public void setSelectedValue(T value) {
        setSelectedItem(value);
    }

    /**
     * Adds a listener that is called when an item becomes selected.
     */
    public void addSelectionListener(ItemListener listener) {
        addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                listener.itemStateChanged(event);
            }
        });
    }
}
