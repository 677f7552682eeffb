package com.ejt.framework.gui.bars;

import com.ejt.framework.gui.commands.ItemGroups;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Collects the menus that a view contributes to the menu bar, by group.
 */
public class MenuBarBuilder {

    /** Group of the menus that an editor contributes. */
    public static final String EDITOR_GROUP = "editor";

    private final ItemGroups<String> groups = new ItemGroups<>(null);

    public void addMenu(JMenu menu, String group) {
        groups.add(group, menu);
    }

    /**
     * Marks a group boundary. Menu bars show no separators, so this only starts the group.
     */
    public void addSeparator(String group) {
        groups.add(group, ItemGroups.SEPARATOR);
    }

    /**
     * Adds the collected menus to the menu bar.
     */
    public void fill(JMenuBar menuBar) {
        groups.fillMenuBar(menuBar);
    }

    public void clear() {
        groups.clear();
    }
}
