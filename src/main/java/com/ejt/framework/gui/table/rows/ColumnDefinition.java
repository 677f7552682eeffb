package com.ejt.framework.gui.table.rows;

/**
 * A column of a {@link RowTableModel}, usually an enum constant. Implementations override one of
 * the two getters; each falls back to the other.
 */
public interface ColumnDefinition {

    /**
     * Returns the builder that describes the column.
     */
    default ColumnBuilder getColumnBuilder() {
        return getDescriptor();
    }

    /**
     * Same as {@link #getColumnBuilder()}.
     */
    default ColumnBuilder getDescriptor() {
        return getColumnBuilder();
    }
}
