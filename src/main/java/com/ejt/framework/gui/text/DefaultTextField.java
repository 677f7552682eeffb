package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Plain single-line text field used in dialogs and wizard pages.
 */
public class DefaultTextField extends JTextField {

    public DefaultTextField() {
    }

    public DefaultTextField(int columns) {
        super(columns);
    }

    public DefaultTextField(String text) {
        super(text);
    }

    public DefaultTextField(String text, int columns) {
        super(text, columns);
    }
}
