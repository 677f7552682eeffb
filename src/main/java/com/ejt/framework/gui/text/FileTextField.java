package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field that holds a file path, typically combined with a browse button.
 */
public class FileTextField extends JTextField {

    public FileTextField() {
    }
}
