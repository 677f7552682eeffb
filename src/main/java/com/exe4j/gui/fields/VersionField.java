package com.exe4j.gui.fields;

import javax.swing.JTextField;

/**
 * A text field for a Java version such as "11" or "1.8.0_151". The field may also hold a compiler
 * variable; the view that owns the field checks the value.
 */
public class VersionField extends JTextField {
    // room for versions like 1.8.0_151
    private static final int COLUMNS = 10;

    public VersionField() {
        super(COLUMNS);
        setToolTipText("A Java version like 11 or 1.8.0_151, or a compiler variable");
    }
}
