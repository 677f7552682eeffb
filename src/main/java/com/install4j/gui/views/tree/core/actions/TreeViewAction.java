package com.install4j.gui.views.tree.core.actions;

import com.ejt.framework.gui.BaseAction;
import com.install4j.gui.views.tree.core.AbstractTreeView;

import java.awt.event.ActionEvent;

/**
 * Action of a configuration tree view. Unless a subclass performs something else, it adds an item
 * to the view.
 */
public class TreeViewAction extends BaseAction {

    private final AbstractTreeView treeView;

    public TreeViewAction(AbstractTreeView treeView) {
        this.treeView = treeView;
    }

    public AbstractTreeView getTreeView() {
        return treeView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        treeView.addItem();
    }
}
