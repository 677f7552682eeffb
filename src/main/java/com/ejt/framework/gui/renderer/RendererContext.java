package com.ejt.framework.gui.renderer;

import javax.swing.JTable;

/**
 * The table cell that a {@link RowRendererComponent} is prepared for.
 */
public class RendererContext {

    private final JTable table;
    private final int row;
    private final int column;
    private final boolean selected;
    private final boolean focused;

    public RendererContext(JTable table, int row, int column, boolean selected, boolean focused) {
        this.table = table;
        this.row = row;
        this.column = column;
        this.selected = selected;
        this.focused = focused;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Returns the view row of the cell, or -1 if the component is not rendered into a table row.
     */
    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocused() {
        return focused;
    }
}
