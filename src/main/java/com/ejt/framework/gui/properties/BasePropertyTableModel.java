package com.ejt.framework.gui.properties;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Property table model whose rows are prepared by {@link #buildProperties(List)} before they are
 * shown.
 */
public class BasePropertyTableModel<T extends Property> extends PropertyTableModel<T> {

    public BasePropertyTableModel(List<T> properties) {
        super(properties);
        setOriginalProperties(buildProperties(new ArrayList<>(properties)));
    }

    /**
     * Returns the top-level properties to show. Subclasses may reorder, add or remove rows; this
     * returns the given list unchanged.
     */
    protected List<T> buildProperties(List<T> properties) {
        return properties;
    }
}
