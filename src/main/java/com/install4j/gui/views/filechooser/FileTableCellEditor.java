/*
 * Table cell editor for a file path that adds TextFileEditor's New/Create/Edit button next to the
 * chooser panel of its superclass.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.CellEditorSupport;
import com.exe4j.config.BaseConfigProvider;
import com.exe4j.gui.fields.TextFieldDecorator;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FileTableCellEditor extends FileTextFieldEditor {
    private TextFileEditor textFileHelper;

    public FileTableCellEditor(JTextField textField, CellEditorSupport.Owner owner, JTable table, TextFieldDecorator editorUtil, FileSelector fileSelector, BaseConfigProvider config, GuiProvider guiProvider, TextFileEditor.ContentType contentType) {
        // The superclass is told not to configure the field, so configureField runs here only
        // after textFileHelper exists and the table is stored under EDITOR_MEMENTO_KEY, which
        // createEditorComponent and editFile read.
        super(textField, owner, table, editorUtil, fileSelector, false);
        this.textFileHelper = new TextFileEditor(textField, this, fileSelector, config, guiProvider, contentType);
        textField.putClientProperty(TextFileEditor.EDITOR_MEMENTO_KEY, table);
        configureField(textField, owner);
    }

	@Override
	protected JComponent createEditorComponent(JTextField textField) {
		JComponent component = super.createEditorComponent(textField);
		// The result nests panels: the field with its "..." button from the superclass, then the
		// edit button, with focus kept on the field.
		return this.textFileHelper.createPanel(component, false, false);
	}
}
