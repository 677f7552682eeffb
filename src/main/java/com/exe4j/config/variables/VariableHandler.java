package com.exe4j.config.variables;

import com.ejt.framework.gui.text.FormTextField;
import com.exe4j.gui.fields.TextFieldDecorator;
import com.exe4j.gui.variables.VariableFieldWrapper;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Decorates text fields whose values may contain variables, typically with a button that inserts
 * a variable.
 */
public interface VariableHandler extends TextFieldDecorator, VariableFieldWrapper {
    /**
     * Returns the component that holds field and its variable controls. required marks a field
     * that must not be empty.
     */
    JComponent createFieldPanel(FormTextField field, boolean required);

    /**
     * Wraps the text field of a table cell editor the same way as {@link #decorate(JTextField)}.
     */
    @Override
    default JComponent wrap(JTextField textField) {
        return decorate(textField);
    }
}
