package com.ejt.framework.gui.menu;

import com.ejt.framework.gui.commands.ItemGroups;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Collects menu items and actions in sections; sections are shown in the order first used, with
 * separators between them.
 */
public class MenuBuilder {

    public static final String DEFAULT_GROUP = "default";
    public static final String ADD_SECTION = "add";
    public static final String EDIT_SECTION = "edit";

    private final ItemGroups<String> groups = new ItemGroups<>(null);

    /**
     * Adds a menu item, a menu or another component to a section.
     */
    public void add(JComponent item, String section) {
        groups.add(section, item);
    }

    public void addAction(Action action, String section) {
        groups.add(section, action);
    }

    public void addSeparator(String section) {
        groups.add(section, ItemGroups.SEPARATOR);
    }

    /**
     * Creates a popup menu with all entries.
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        groups.fillMenu(popupMenu);
        return popupMenu;
    }

    /**
     * Adds all entries to the end of a popup menu, after a separator if the menu is not empty.
     */
    public void fillMenu(JPopupMenu popupMenu) {
        if (popupMenu.getComponentCount() > 0 && !groups.isEmpty()) {
            popupMenu.addSeparator();
        }
        groups.fillMenu(popupMenu);
    }

    /**
     * Adds all entries to a tool bar.
     */
    public void fillToolBar(JToolBar toolBar) {
        groups.fillToolBar(toolBar);
    }
}
