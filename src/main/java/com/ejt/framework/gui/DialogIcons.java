package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * Icons shown at the side of dialogs.
 */
public class DialogIcons {
    /**
     * The icon of dialogs that ask for input.
     */
    public static final Icon INPUT_ICON = FrameworkIcons.getIcon("input_32.png");

    private DialogIcons() {
    }
}
