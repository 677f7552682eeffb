// Stands in for BooleanCheckBoxCellEditor of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Edits a Boolean with a check box. Clicking the box commits the new value at once.
 */
public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {
    private final JCheckBox checkBox = new JCheckBox();

    public BooleanCheckBoxCellEditor() {
        setType(Boolean.class);
        checkBox.setHorizontalAlignment(SwingConstants.LEFT);
        checkBox.setOpaque(true);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, checkBox, true, false, row, column);
        checkBox.setSelected(Boolean.TRUE.equals(value));
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }
}
