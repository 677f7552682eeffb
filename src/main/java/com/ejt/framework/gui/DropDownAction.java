package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * A tool bar action that drops down a menu, which also appears as a sub menu in the menu bar.
 */
public abstract class DropDownAction extends BaseAction {
    private JMenu dropDownMenu;

    /**
     * With initialize false, the subclass calls {@link #initialize()} once its own fields are set.
     */
    protected DropDownAction(boolean initialize) {
        if (initialize) {
            initialize();
        }
    }

    public abstract String getMenuTitle();

    protected abstract Icon getMenuIcon();

    /**
     * Adds the items of the menu.
     */
    protected abstract void fillMenu(JMenu popupParent);

    /**
     * Builds the menu that the drop down button shows.
     */
    protected void initialize() {
        dropDownMenu = createMenu();
    }

    /**
     * Creates a new menu with the title, icon and items of this action.
     */
    public JMenu createMenu() {
        JMenu menu = new BaseMenu(getMenuTitle());
        menu.setIcon(getMenuIcon());
        fillMenu(menu);
        return menu;
    }

    /**
     * Creates a tool bar button that drops down the menu when it is clicked.
     */
    public JButton createDropDownButton(boolean showText) {
        return createToolBarButton(showText);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dropDownMenu == null) {
            initialize();
        }
        if (e.getSource() instanceof Component) {
            Component source = (Component)e.getSource();
            dropDownMenu.getPopupMenu().show(source, 0, source.getHeight());
        }
    }
}
