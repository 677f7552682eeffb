// Stands in for BooleanCheckBoxCellRenderer of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean as a check box; null shows unchecked.
 */
public class BooleanCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    public BooleanCheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorderPainted(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        setSelected(Boolean.TRUE.equals(value));
        setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        return this;
    }
}
