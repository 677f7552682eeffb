package com.ejt.framework.gui.commands;

import com.ejt.framework.gui.ToggleAction;

import java.util.Comparator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * The entries of a tool bar. Each entry has a position; entries are shown by ascending position
 * and in the order added within one position.
 */
public class ToolBarSpec {

    private final ItemGroups<Integer> groups = new ItemGroups<>(Comparator.naturalOrder());

    public void addAction(Action action, int position) {
        groups.add(position, action);
    }

    public void addToggle(ToggleAction action, int position) {
        groups.add(position, new ItemGroups.ToggleEntry(action));
    }

    public void addComponent(JComponent component, int position) {
        groups.add(position, component);
    }

    public void addSeparator(int position) {
        groups.add(position, ItemGroups.SEPARATOR);
    }

    public void addGap(int position) {
        groups.add(position, ItemGroups.GAP);
    }

    /**
     * Adds all entries to the tool bar.
     */
    public void fill(JToolBar toolBar) {
        groups.fillToolBar(toolBar);
    }
}
