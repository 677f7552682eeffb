/*
 * A single check box paints every boolean cell, reconfigured on each call with the cell value and
 * the table's selection, colors and enabled state.
 */
package com.install4j.gui.views.installer.editors2;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a boolean cell as a check box.
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.LEADING);
        setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null or non-Boolean value paints as unchecked.
        setSelected(Boolean.TRUE.equals(value));
        // The colors are reset on each call because the same component paints rows in different
        // selection states.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setEnabled(table.isEnabled());
        return this;
    }
}
