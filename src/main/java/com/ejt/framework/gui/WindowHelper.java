package com.ejt.framework.gui;

import java.awt.Window;

/**
 * Window lookups for messages that have no component at hand.
 */
public class WindowHelper {

    private WindowHelper() {
    }

    /**
     * Returns the focused window, else the last focused visible frame, else null.
     */
    public static Window getActiveWindow() {
        return WindowUtil.getActiveWindow();
    }
}
