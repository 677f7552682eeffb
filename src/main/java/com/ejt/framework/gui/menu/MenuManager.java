package com.ejt.framework.gui.menu;

import com.ejt.framework.gui.commands.ItemGroups;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Collects the tool bar components and actions that a view registers, by group.
 */
public class MenuManager {

    public static final String TOOL_BAR_GROUP = "toolBar";

    private final ItemGroups<String> groups = new ItemGroups<>(null);

    public void add(Component component, String group) {
        groups.add(group, component);
    }

    public void addAction(Action action, String group) {
        groups.add(group, action);
    }

    public void addSeparator(String group) {
        groups.add(group, ItemGroups.SEPARATOR);
    }

    /**
     * Adds all registered entries to the tool bar.
     */
    public void fillToolBar(JToolBar toolBar) {
        groups.fillToolBar(toolBar);
    }
}
