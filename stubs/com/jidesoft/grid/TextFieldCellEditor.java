// Stands in for TextFieldCellEditor of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a value as text in a text field; Enter commits the edit.
 */
public class TextFieldCellEditor extends ContextSensitiveCellEditor {
    protected JTextField _textField;

    public TextFieldCellEditor(Class<?> type) {
        setType(type);
        _textField = createTextField();
        _textField.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        _textField.addActionListener(e -> stopCellEditing());
    }

    /**
     * Creates the text field; called once, from the constructor.
     */
    protected JTextField createTextField() {
        return new JTextField();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(toText(value));
        _textField.setFont(table.getFont());
        return _textField;
    }

    @Override
    public Object getCellEditorValue() {
        return fromText(_textField.getText());
    }

    /**
     * Keeps editing when the text gives no value for a primitive type, which cannot be null.
     */
    @Override
    public boolean stopCellEditing() {
        if (getType() != null && getType().isPrimitive() && getCellEditorValue() == null) {
            return false;
        }
        return super.stopCellEditing();
    }
}
