// Stands in for AbstractComboBoxCellEditor of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a cell with a combo box. Subclasses create the combo box in their constructor through
 * {@link #createAbstractComboBox()} and then call {@link #customizeAbstractComboBox()}.
 */
public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {
    protected AbstractComboBox _comboBox;

    protected AbstractComboBoxCellEditor() {
    }

    public abstract AbstractComboBox createAbstractComboBox();

    /**
     * Makes Enter in the combo box's text field commit the edit.
     */
    protected void customizeAbstractComboBox() {
        Component editor = _comboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextField) {
            ((JTextField)editor).addActionListener(e -> stopCellEditing());
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _comboBox.setConverterContext(getConverterContext());
        _comboBox.setSelectedItem(value);
        return _comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        _comboBox.commitEdit();
        return _comboBox.getSelectedItem();
    }
}
