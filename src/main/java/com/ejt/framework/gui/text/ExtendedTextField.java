package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field for URLs, paths and commands that a variable chooser button may be attached to.
 */
public class ExtendedTextField extends JTextField {

    public ExtendedTextField() {
    }

    public ExtendedTextField(String text) {
        super(text);
    }
}
