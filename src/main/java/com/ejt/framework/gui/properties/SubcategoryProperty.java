package com.ejt.framework.gui.properties;

import com.ejt.framework.gui.grid.CategoryProperty;

/**
 * A category nested in another property; it can be promoted to a top-level category row.
 */
public class SubcategoryProperty extends CategoryProperty {

    public SubcategoryProperty(String name) {
        super(name);
        setCategoryRow(false);
    }
}
