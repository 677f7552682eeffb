package com.ejt.framework.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows the value's string form and its full text as tooltip, and that
 * resets the foreground for each cell.
 */
public class BasicTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String text = value == null ? null : value.toString();
        setToolTipText(text == null || text.isEmpty() ? null : text);
        return this;
    }
}
