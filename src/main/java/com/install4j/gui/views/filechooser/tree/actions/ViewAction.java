/*
 * Base for actions tied to one tree panel, which subclasses reach through getPanel; AddNodeAction
 * uses it to add a node.
 */
package com.install4j.gui.views.filechooser.tree.actions;

import com.install4j.gui.views.filechooser.tree.TreeModelPanel;

import javax.swing.AbstractAction;

/**
 * Action of a tree panel.
 */
public abstract class ViewAction extends AbstractAction {

    /**
     * Set only in the constructor, so the action always works on the same panel.
     */
    private final TreeModelPanel panel;

    protected ViewAction(TreeModelPanel panel) {
        this.panel = panel;
    }

    public TreeModelPanel getPanel() {
        return panel;
    }
}
