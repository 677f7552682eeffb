package com.ejt.framework.gui;

/**
 * Modifier masks for keyboard shortcuts.
 */
public class ShortcutKeys {
    /**
     * The modifier of menu shortcuts, see {@link KeyboardUtil#MENU_SHORTCUT_MASK}.
     */
    public static final int MENU_MASK = KeyboardUtil.MENU_SHORTCUT_MASK;

    private ShortcutKeys() {
    }
}
