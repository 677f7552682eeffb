package com.ejt.framework.gui;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Icons and styles of tool bars.
 */
public class GuiResources {
    public static final Icon ADD_ICON = GuiIcons.ADD;

    private GuiResources() {
    }

    /**
     * Makes the button flat, see {@link ButtonStyler#applyToolbarStyle(AbstractButton)}.
     */
    public static void styleToolBarButton(AbstractButton button) {
        ButtonStyler.applyToolbarStyle(button);
    }
}
