package com.ejt.framework.gui.bars;

import com.ejt.framework.gui.commands.ItemGroups;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Collects the tool bar buttons that a view contributes, by group.
 */
public class ToolBarBuilder {

    /** Group of the buttons that an editor contributes. */
    public static final String EDITOR_GROUP = "editor";

    private final ItemGroups<String> groups = new ItemGroups<>(null);

    public void addAction(Action action, String group) {
        groups.add(group, action);
    }

    public void addSeparator(String group) {
        groups.add(group, ItemGroups.SEPARATOR);
    }

    /**
     * Adds the collected buttons to the tool bar.
     */
    public void fill(JToolBar toolBar) {
        groups.fillToolBar(toolBar);
    }

    public void clear() {
        groups.clear();
    }
}
