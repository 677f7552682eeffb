package com.install4j.gui.views.filechooser.tree.actions;

import com.install4j.gui.views.filechooser.tree.TreeModelPanel;

import java.awt.event.ActionEvent;

/**
 * Adds a new node to a tree panel.
 */
public class AddNodeAction extends ViewAction {

    public AddNodeAction(TreeModelPanel panel) {
        super(panel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getPanel().addNewNode();
    }
}
