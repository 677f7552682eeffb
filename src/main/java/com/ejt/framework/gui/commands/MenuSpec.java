package com.ejt.framework.gui.commands;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The entries of a context menu, in groups that are shown in the order GROUPING, EDITING, VIEW.
 */
public class MenuSpec {

    public static final String GROUPING = "grouping";
    public static final String EDITING = "editing";
    public static final String VIEW = "view";

    private static final java.util.List<String> ORDER = java.util.Arrays.asList(GROUPING, EDITING, VIEW);

    private final ItemGroups<String> groups = new ItemGroups<>(MenuSpec::compareGroups);

    public void addAction(Action action, String group) {
        groups.add(group, action);
    }

    public void addMenu(JMenu menu, String group) {
        groups.add(group, menu);
    }

    /**
     * Adds a menu item or another component as it is.
     */
    public void add(JComponent item, String group) {
        groups.add(group, item);
    }

    public void addSeparator(String group) {
        groups.add(group, ItemGroups.SEPARATOR);
    }

    /**
     * Creates the popup menu with all entries.
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        groups.fillMenu(popupMenu);
        return popupMenu;
    }

    /**
     * Orders the known groups first, in their fixed order, and other groups by name.
     */
    private static int compareGroups(String group1, String group2) {
        int rank1 = rank(group1);
        int rank2 = rank(group2);
        return rank1 != rank2 ? Integer.compare(rank1, rank2) : group1.compareTo(group2);
    }

    private static int rank(String group) {
        int index = ORDER.indexOf(group);
        return index < 0 ? ORDER.size() : index;
    }
}
