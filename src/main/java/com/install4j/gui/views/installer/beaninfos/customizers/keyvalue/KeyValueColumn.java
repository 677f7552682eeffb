/*
 * Defines the two editable string columns of the key/value table, key then value, each with its
 * header name and preferred width; KeyValueTableModel maps column indexes by this declaration
 * order, so KEY is index 0 and VALUE is index 1.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.keyvalue;

import com.ejt.framework.gui.table.rows.ColumnBuilder;
import com.ejt.framework.gui.table.rows.ColumnDefinition;

public enum KeyValueColumn implements ColumnDefinition {
    KEY(new ColumnBuilder().name("Key").width(150).type(String.class).editable(true)),
    VALUE(new ColumnBuilder().name("Value").width(300).type(String.class).editable(true));

    private ColumnBuilder column;

    KeyValueColumn(ColumnBuilder column) {
        this.column = column;
    }

    @Override
    public ColumnBuilder getColumnBuilder() {
        return column;
    }
}
