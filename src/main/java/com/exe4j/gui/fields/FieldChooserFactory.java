package com.exe4j.gui.fields;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Creates the component for a text field together with the chooser that fills it.
 */
public interface FieldChooserFactory {
    JComponent createFieldChooser(JTextField field);

    /**
     * @param pathOnly true if the chooser only offers paths, no variables
     */
    JComponent createFieldChooser(JTextField field, boolean pathOnly);
}
