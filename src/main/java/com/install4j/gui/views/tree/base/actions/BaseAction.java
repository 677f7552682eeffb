package com.install4j.gui.views.tree.base.actions;

import com.install4j.gui.views.tree.core.AbstractTreeView;

/**
 * Action of a tree view of the installed files.
 */
public abstract class BaseAction extends com.ejt.framework.gui.BaseAction {

    private final AbstractTreeView treeView;

    protected BaseAction(AbstractTreeView treeView) {
        this.treeView = treeView;
    }

    public AbstractTreeView getTreeView() {
        return treeView;
    }
}
