package com.ejt.framework.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * The modifier of menu shortcuts on this platform.
 */
public class KeyboardUtil {
    /**
     * Command on macOS, Control elsewhere. Without a display, the choice follows the operating
     * system name.
     */
    public static final int MENU_SHORTCUT_MASK = findMenuShortcutMask();

    private KeyboardUtil() {
    }

    private static int findMenuShortcutMask() {
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            } catch (RuntimeException ignored) {
                // falls back to the operating system default below
            }
        }
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    }
}
