package com.ejt.framework.gui;

/**
 * A menu of the menu bar, see {@link BaseMenu}.
 */
public class FrameworkMenu extends BaseMenu {
    /**
     * The modifier of menu shortcuts on this platform.
     */
    public static final int shortcutMask = KeyboardUtil.MENU_SHORTCUT_MASK;

    public FrameworkMenu(String title) {
        super(title);
    }
}
