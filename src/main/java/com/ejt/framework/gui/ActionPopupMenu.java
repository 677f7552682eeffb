package com.ejt.framework.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A context menu whose items for actions show name, icon and accelerator but no tool tip.
 */
public class ActionPopupMenu extends JPopupMenu {

    public ActionPopupMenu() {
    }

    @Override
    public JMenuItem add(Action action) {
        JMenuItem item = super.add(action);
        item.setToolTipText(null);
        return item;
    }
}
