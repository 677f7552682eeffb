package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.views.filechooser.FileChooserField;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a file property as a path in a text field with a button that opens a file chooser. The
 * editor context of the property decides what the chooser offers.
 */
public class FileCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final BeanEditorPanel owner;
    private final FileChooserHandler fileChooserHandler;
    private final JTextField textField = new JTextField();
    private JComponent editorComponent;
    private Class<?> type = File.class;

    public FileCellEditor(BeanEditorPanel owner, FileChooserHandler fileChooserHandler) {
        this.owner = owner;
        this.fileChooserHandler = fileChooserHandler;
        textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        textField.addActionListener(e -> stopCellEditing());
    }

    protected BeanEditorPanel getOwner() {
        return owner;
    }

    protected FileChooserHandler getFileChooserHandler() {
        return fileChooserHandler;
    }

    protected JTextField getTextField() {
        return textField;
    }

    /**
     * Returns the text field with the chooser button; subclasses add more buttons.
     */
    protected JComponent createEditorComponent() {
        return FileChooserField.createPanel(textField, textField, fileChooserHandler);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Property property = ((PropertyTableModel)table.getModel()).getPropertyAt(row);
        fileChooserHandler.setProperty(property);
        if (property.getType() != null) {
            type = property.getType();
        }
        textField.setText(value instanceof File ? ((File)value).getPath() : "");
        if (editorComponent == null) {
            editorComponent = createEditorComponent();
        }
        return editorComponent;
    }

    /**
     * Returns null for an empty path, else a file of the property type.
     */
    @Override
    public Object getCellEditorValue() {
        String path = textField.getText().trim();
        if (path.isEmpty()) {
            return null;
        }
        return ExternalFile.class.isAssignableFrom(type) ? new ExternalFile(path) : new File(path);
    }
}
