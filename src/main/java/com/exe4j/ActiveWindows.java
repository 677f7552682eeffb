package com.exe4j;

import com.ejt.framework.gui.WindowUtil;

import java.awt.Window;

/**
 * Finds the window that the user works in.
 */
public class ActiveWindows {
    private ActiveWindows() {
    }

    /**
     * Returns the focused window, else the last focused visible frame, else null.
     */
    public static Window getForegroundWindow() {
        return WindowUtil.getActiveWindow();
    }
}
