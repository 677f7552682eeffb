package com.install4j.gui.views.installer.editors2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a font as text of the form "name-style-size", for example "Dialog-BOLD-12", as Font.decode
 * reads it. Empty text gives null.
 */
public class FontCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JTextField textField = new JTextField();

    public FontCellEditor() {
        textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        textField.addActionListener(e -> stopCellEditing());
    }

    /**
     * Returns the text that Font.decode turns back into the font.
     */
    private static String format(Font font) {
        String style;
        if (font.isBold() && font.isItalic()) {
            style = "BOLDITALIC";
        } else if (font.isBold()) {
            style = "BOLD";
        } else if (font.isItalic()) {
            style = "ITALIC";
        } else {
            style = "PLAIN";
        }
        return font.getName() + "-" + style + "-" + font.getSize();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value instanceof Font ? format((Font)value) : "");
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText().trim();
        return text.isEmpty() ? null : Font.decode(text);
    }
}
