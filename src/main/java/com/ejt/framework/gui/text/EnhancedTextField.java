package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field for a file path that may contain environment variables.
 */
public class EnhancedTextField extends JTextField {

    public EnhancedTextField() {
    }
}
