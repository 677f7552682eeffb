/*
 * Cell editor for a file path text field with a "..." browse button. The field's editor component
 * is wrapped in a panel with that button, which follows the field's enabled and editable state.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.CellEditorSupport;
import com.exe4j.gui.fields.TextFieldDecorator;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FileTextFieldEditor extends ConfigTreeCellEditor {
    private FileChooserField chooserField;

    public FileTextFieldEditor(JTextField textField, CellEditorSupport.Owner owner, JTable table, TextFieldDecorator editorUtil, FileSelector fileSelector) {
        this(textField, owner, table, editorUtil, fileSelector, true);
    }

    protected FileTextFieldEditor(JTextField textField, CellEditorSupport.Owner owner, JTable table, TextFieldDecorator editorUtil, FileSelector fileSelector, boolean configure) {
        super(textField, owner, table, editorUtil, false);
        chooserField = new FileChooserField(textField, fileSelector, true);
        // Subclasses pass false here so they can configure the field themselves after their own
        // state is set.
        if (configure) {
            configureField(textField, owner);
        }
    }

	@Override
	protected JComponent createEditorComponent(JTextField textField) {
		JComponent component = super.createEditorComponent(textField);
		return chooserField.attachPanel(component, false, true);
	}
}
