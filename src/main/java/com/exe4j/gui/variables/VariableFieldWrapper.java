package com.exe4j.gui.variables;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Puts a text field of a table cell editor into a component with a button that inserts
 * variables.
 */
public interface VariableFieldWrapper {
    JComponent wrap(JTextField textField);
}
