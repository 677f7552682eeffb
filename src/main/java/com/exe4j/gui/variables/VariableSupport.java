package com.exe4j.gui.variables;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Puts text fields of a page or a table cell editor into components with a button that inserts
 * variables.
 */
@FunctionalInterface
public interface VariableSupport extends VariableFieldWrapper {
    JComponent withVariableButton(JTextField field);

    @Override
    default JComponent wrap(JTextField textField) {
        return withVariableButton(textField);
    }
}
