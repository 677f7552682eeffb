/*
 * Renders an Insets cell value as its four sides joined by commas, in top, left, bottom, right
 * order.
 */
package com.install4j.gui.views.installer.editors2;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows insets as "top, left, bottom, right".
 */
public class InsetsRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Any value that is not Insets, null included, shows as an empty cell.
        String text = "";
        if (value instanceof Insets) {
            Insets insets = (Insets)value;
            // For example, new Insets(5, 10, 0, 10) shows "5, 10, 0, 10".
            text = insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right;
        }
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
