package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A tool bar action that shows the items of a menu in a popup below its button.
 */
public abstract class MenuAction extends BaseAction {
    private JMenu popupMenu;
    private int gap;

    protected MenuAction() {
    }

    /**
     * Sets the menu whose items the popup shows and the vertical gap between button and popup.
     */
    public void setPopupMenu(JMenu popupMenu, int gap) {
        this.popupMenu = popupMenu;
        this.gap = gap;
    }

    public JMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Returns true if the button stays selected while the popup is shown.
     */
    protected abstract boolean isToggleAction();

    @Override
    public void actionPerformed(ActionEvent e) {
        if (popupMenu == null || !(e.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component)e.getSource();
        if (isToggleAction() && source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton)source;
            button.setSelected(true);
            popupMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                    button.setSelected(false);
                    popupMenu.getPopupMenu().removePopupMenuListener(this);
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent event) {
                }
            });
        }
        popupMenu.getPopupMenu().show(source, 0, source.getHeight() + gap);
    }
}
