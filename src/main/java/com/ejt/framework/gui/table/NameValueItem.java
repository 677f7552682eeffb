package com.ejt.framework.gui.table;

/**
 * A row of a name-value table: the name is fixed, the value can be edited.
 */
public interface NameValueItem {

    String getName();

    String getValue();

    void setValue(String value);
}
