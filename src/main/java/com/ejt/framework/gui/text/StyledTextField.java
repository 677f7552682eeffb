package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field used on the media wizard pages.
 */
public class StyledTextField extends JTextField {

    public StyledTextField() {
    }
}
