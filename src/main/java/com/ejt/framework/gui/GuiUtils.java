package com.ejt.framework.gui;

import java.awt.Frame;
import java.awt.Window;

/**
 * Owner lookups for dialogs that are opened outside of a window, for example during a build.
 */
public class GuiUtils {

    private GuiUtils() {
    }

    /**
     * Returns the frame of the active window, or null if no frame is shown.
     */
    public static Frame getParentFrame() {
        Window window = WindowUtil.getActiveWindow();
        while (window != null && !(window instanceof Frame)) {
            window = window.getOwner();
        }
        return (Frame)window;
    }
}
