package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field that starts out with the given text.
 */
public class PlainTextField extends JTextField {

    public PlainTextField(String text) {
        super(text);
    }
}
