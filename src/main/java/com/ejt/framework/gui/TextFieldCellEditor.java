package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * A cell editor for trees and tables that edits the text of a value in a text field. Enter stops
 * and Escape cancels editing; a listener learns the outcome. Subclasses call
 * {@link #initEditor(JTextField, EditListener)} once their fields are set.
 */
public class TextFieldCellEditor extends AbstractCellEditor implements TreeCellEditor, TableCellEditor {

    /**
     * Learns how editing ended. Both methods do nothing by default.
     */
    public interface EditListener {
        /**
         * Called when editing stopped with the entered text.
         */
        default void editingStopped(String text) {
        }

        /**
         * Called when editing was cancelled.
         */
        default void editingCanceled() {
        }
    }

    private JTextField textField;
    private EditListener listener;
    private JComponent editorComponent;

    protected TextFieldCellEditor() {
    }

    /**
     * Sets the text field and the listener and builds the editor component.
     */
    protected void initEditor(JTextField textField, EditListener listener) {
        this.textField = textField;
        this.listener = listener;
        textField.addActionListener(e -> stopCellEditing());
        textField.registerKeyboardAction(e -> cancelCellEditing(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
        editorComponent = createEditorComponent(textField);
    }

    /**
     * Same as {@link #initEditor(JTextField, EditListener)}.
     */
    protected void configureField(JTextField textField, EditListener listener) {
        initEditor(textField, listener);
    }

    /**
     * Returns the component that is shown while editing, for example the field with extra buttons.
     */
    protected JComponent createEditorComponent(JTextField textField) {
        return textField;
    }

    /**
     * Returns the component built by {@link #createEditorComponent(JTextField)}, for showing the
     * editor outside a table or tree.
     */
    public JComponent getEditorPanel() {
        return editorComponent;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }

    /**
     * Mouse events start editing only with a double click.
     */
    @Override
    public boolean isCellEditable(EventObject event) {
        return !(event instanceof MouseEvent) || ((MouseEvent)event).getClickCount() >= 2;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        textField.setText(value == null ? "" : value.toString());
        return editorComponent;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value == null ? "" : value.toString());
        return editorComponent;
    }

    @Override
    public boolean stopCellEditing() {
        String text = textField.getText();
        if (!super.stopCellEditing()) {
            return false;
        }
        if (listener != null) {
            listener.editingStopped(text);
        }
        return true;
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
        if (listener != null) {
            listener.editingCanceled();
        }
    }
}
