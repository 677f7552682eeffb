package com.exe4j.gui.variables;

import com.exe4j.gui.fields.TextFieldDecorator;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Creates the component for a text field into which the user can insert compiler variables.
 */
public interface VariableFieldProvider extends TextFieldDecorator {
    JComponent createVariableField(JTextField field);

    /**
     * @param required true if the field must not stay empty
     */
    JComponent createVariableField(JTextField field, boolean required);

    @Override
    default JComponent decorate(JTextField field) {
        return createVariableField(field);
    }
}
