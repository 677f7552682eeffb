package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field that starts out with the given text.
 */
public class SimpleTextField extends JTextField {

    public SimpleTextField(String text) {
        super(text);
    }
}
