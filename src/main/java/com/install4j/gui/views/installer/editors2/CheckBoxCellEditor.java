/*
 * Edits a boolean cell with a single check box that is reused for every row. The box's action
 * listener commits the toggled state to the table as soon as it is clicked.
 */
package com.install4j.gui.views.installer.editors2;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Edits a boolean cell with a check box; a click toggles the value and ends editing.
 */
public class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JCheckBox checkBox = new JCheckBox();

    public CheckBoxCellEditor() {
        checkBox.setHorizontalAlignment(SwingConstants.LEADING);
        checkBox.setOpaque(false);
        // Because each toggle stops editing, the table reads getCellEditorValue right after the
        // click.
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        // Returning false keeps the click that starts editing from changing the table's row
        // selection.
        return false;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null or non-Boolean value shows as unchecked.
        checkBox.setSelected(Boolean.TRUE.equals(value));
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }
}
