package com.ejt.framework.gui;

import javax.swing.AbstractButton;

/**
 * Button helpers.
 */
public class ButtonUtil {

    private ButtonUtil() {
    }

    /**
     * Makes the button flat, see {@link ButtonStyler#applyToolbarStyle(AbstractButton)}.
     */
    public static void configureFlatButton(AbstractButton button) {
        ButtonStyler.applyToolbarStyle(button);
    }
}
