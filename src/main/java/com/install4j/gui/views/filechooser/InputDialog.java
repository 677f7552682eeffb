/*
 * Text input dialog with its own help key. It can wrap its text field with an optional
 * TextFieldDecorator.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.TextInputDialog;
import com.exe4j.gui.fields.TextFieldDecorator;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class InputDialog extends TextInputDialog<InputDialog> {
    private static final String HELP_KEY = "install4j.steps.general.dialogs.inputDialog";
    private TextFieldDecorator fieldDecorator;

    public InputDialog(Window owner) {
        super(owner);
    }

    @Override
    protected void showHelp() {
        setHelpId(HELP_KEY);
    }

    /**
     * The method returns this so calls can be chained when building the dialog.
     */
    public InputDialog setFieldDecorator(TextFieldDecorator f) {
        fieldDecorator = f;
        return this;
    }

    @Override
    protected JComponent createFieldComponent(JTextField field) {
        // With no decorator set, the bare field is used.
        return fieldDecorator == null ? field : fieldDecorator.decorate(field);
    }
}
