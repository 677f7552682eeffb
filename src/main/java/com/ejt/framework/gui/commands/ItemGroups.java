package com.ejt.framework.gui.commands;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Menu and tool bar entries collected in groups. Groups are laid out one after another, in the
 * order of the comparator or, without one, in the order they were first used; a separator is
 * placed between two groups.
 */
public class ItemGroups<K> {

    /** Entry that stands for a separator. */
    public static final Object SEPARATOR = new Object();
    /** Entry that stands for an empty gap in a tool bar. */
    public static final Object GAP = new Object();

    private final Map<K, List<Object>> groups;

    /**
     * @param order the order of the groups, or null for the order of first use
     */
    public ItemGroups(Comparator<? super K> order) {
        groups = order == null ? new LinkedHashMap<>() : new TreeMap<>(order);
    }

    /**
     * Adds an entry to a group. An entry is an Action, a JMenuItem, a JMenu, another component,
     * {@link #SEPARATOR} or {@link #GAP}.
     */
    public void add(K group, Object entry) {
        groups.computeIfAbsent(group, key -> new ArrayList<>()).add(entry);
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    public void clear() {
        groups.clear();
    }

    /**
     * Adds the entries to a popup menu or a menu.
     */
    public void fillMenu(JComponent menu) {
        boolean pendingSeparator = false;
        boolean empty = true;
        for (List<Object> entries : groups.values()) {
            pendingSeparator |= !empty;
            for (Object entry : entries) {
                if (entry == SEPARATOR || entry == GAP) {
                    pendingSeparator |= !empty;
                    continue;
                }
                if (pendingSeparator) {
                    addSeparator(menu);
                    pendingSeparator = false;
                }
                menu.add(toMenuComponent(entry));
                empty = false;
            }
        }
    }

    /**
     * Adds the menus to a menu bar; other entries are ignored.
     */
    public void fillMenuBar(JMenuBar menuBar) {
        for (List<Object> entries : groups.values()) {
            for (Object entry : entries) {
                if (entry instanceof JMenu) {
                    menuBar.add((JMenu)entry);
                }
            }
        }
    }

    /**
     * Adds the entries to a tool bar. Actions become buttons, toggle actions toggle buttons.
     */
    public void fillToolBar(JToolBar toolBar) {
        boolean pendingSeparator = false;
        boolean empty = true;
        for (List<Object> entries : groups.values()) {
            pendingSeparator |= !empty;
            for (Object entry : entries) {
                if (entry == SEPARATOR) {
                    pendingSeparator |= !empty;
                    continue;
                }
                if (pendingSeparator) {
                    toolBar.addSeparator();
                    pendingSeparator = false;
                }
                if (entry == GAP) {
                    toolBar.add(Box.createHorizontalStrut(8));
                } else if (entry instanceof ToggleEntry) {
                    JToggleButton button = new JToggleButton(((ToggleEntry)entry).action);
                    button.setHideActionText(button.getIcon() != null);
                    button.setFocusable(false);
                    toolBar.add(button);
                } else if (entry instanceof Action) {
                    JButton button = new JButton((Action)entry);
                    button.setHideActionText(button.getIcon() != null);
                    button.setFocusable(false);
                    toolBar.add(button);
                } else {
                    toolBar.add((Component)entry);
                }
                empty = false;
            }
        }
    }

    private static Component toMenuComponent(Object entry) {
        if (entry instanceof ToggleEntry) {
            return new javax.swing.JCheckBoxMenuItem(((ToggleEntry)entry).action);
        } else if (entry instanceof Action) {
            return new JMenuItem((Action)entry);
        }
        return (Component)entry;
    }

    private static void addSeparator(JComponent menu) {
        if (menu instanceof JMenu) {
            ((JMenu)menu).addSeparator();
        } else if (menu instanceof JPopupMenu) {
            ((JPopupMenu)menu).addSeparator();
        } else {
            menu.add(new JPopupMenu.Separator());
        }
    }

    /**
     * Wraps an action that is shown as a toggle button or a check box menu item.
     */
    public static class ToggleEntry {

        private final Action action;

        public ToggleEntry(Action action) {
            this.action = action;
        }
    }
}
