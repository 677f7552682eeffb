package com.install4j.gui.views.installer.editors2;

import com.jidesoft.grid.Property;

/**
 * A dialog that edits the value of a property table cell. It is configured for the property, gets
 * the current value, is shown modally and, unless cancelled, returns the edited value.
 */
public interface ValueEditor {

    void setEditedProperty(Property property);

    void setEditedValue(Object value);

    Object getEditedValue();

    /**
     * Returns true unless the dialog was closed with OK.
     */
    boolean isCanceled();
}
