package com.exe4j.common.gui;

import com.exe4j.gui.fields.TextFieldDecorator;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Puts text fields into the components that a view shows for them, such as a field with a
 * button that inserts variables.
 */
public interface TextFieldSupport extends TextFieldDecorator {
    JComponent wrapField(JTextField textField);

    /**
     * @param isReadOnlyField true if the user cannot type into the field
     */
    JComponent wrapField(JTextField textField, boolean isReadOnlyField);

    @Override
    default JComponent decorate(JTextField field) {
        return wrapField(field);
    }
}
