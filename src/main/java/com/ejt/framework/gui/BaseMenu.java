package com.ejt.framework.gui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu whose items for actions show name, icon and accelerator but no tool tip.
 */
public class BaseMenu extends JMenu {
    /**
     * The modifier of menu shortcuts on this platform.
     */
    public static final int SHORTCUT_MASK = KeyboardUtil.MENU_SHORTCUT_MASK;

    public BaseMenu(String title) {
        super(title);
    }

    @Override
    public JMenuItem add(Action action) {
        JMenuItem item = super.add(action);
        item.setToolTipText(null);
        return item;
    }
}
