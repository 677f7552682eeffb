package com.ejt.framework.gui.selection;

import com.jidesoft.grid.Row;

/**
 * A fixed selection of table rows.
 */
public class RowSelection {

    private final Row[] rows;

    private RowSelection(Row[] rows) {
        this.rows = rows;
    }

    /**
     * Returns a selection of the given rows, in the given order.
     */
    public static RowSelection of(Row... rows) {
        return new RowSelection(rows.clone());
    }

    /**
     * Returns the selected rows.
     */
    public Row[] rows() {
        return rows.clone();
    }

    /**
     * Same as {@link #rows()}.
     */
    public Row[] getRows() {
        return rows();
    }

    public boolean isEmpty() {
        return rows.length == 0;
    }
}
