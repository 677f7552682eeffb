package com.ejt.framework.gui.grid;

import com.jidesoft.grid.Property;

/**
 * A property row that only groups its child properties under a name; it has no value.
 */
public class CategoryProperty extends Property {

    public CategoryProperty(String name) {
        super(name);
        setDisplayName(name);
        setCategoryRow(true);
        setEditable(false);
    }

    /**
     * Returns null: a category has no value.
     */
    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Ignores the value: a category has none.
     */
    @Override
    public void setValue(Object value) {
    }

    @Override
    public boolean hasValue() {
        return false;
    }
}
