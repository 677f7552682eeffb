package com.exe4j.gui.fields;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Puts a text field into the component that a dialog or an editor shows for it, for example
 * with a button that inserts variables.
 */
public interface TextFieldDecorator {
    JComponent decorate(JTextField field);
}
