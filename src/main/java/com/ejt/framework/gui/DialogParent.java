package com.ejt.framework.gui;

import java.awt.Window;

/**
 * A window that dialogs can be opened for.
 */
public interface DialogParent {

    /**
     * Returns the window that owns the dialogs opened for this parent.
     */
    Window asWindow();
}
