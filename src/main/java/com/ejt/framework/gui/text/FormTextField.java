package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field of a fixed width for short form values such as version numbers.
 */
public class FormTextField extends JTextField {

    public FormTextField(int columns) {
        super(columns);
    }

    /**
     * Keeps the width given by the column count, so a growing layout does not shrink the field
     * below it.
     */
    @Override
    public java.awt.Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }
}
