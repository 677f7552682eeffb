package com.install4j.gui.views.tree.base;

import com.install4j.gui.views.tree.core.AbstractTreeView;
import com.install4j.gui.views.tree.core.ConfigTreeModel;

import javax.swing.tree.TreeNode;

/**
 * Model of the tree of installed files.
 */
public abstract class BaseTreeModel extends ConfigTreeModel {

    protected BaseTreeModel(AbstractTreeView treeView) {
        super(treeView);
    }

    public ConfigTreeNode getRootNode() {
        return (ConfigTreeNode)root;
    }

    @Override
    protected abstract ConfigTreeNode createNode(String name, Object config);

    /**
     * Tells the listeners that the children of the node have changed.
     */
    public void nodeChildrenChanged(TreeNode node) {
        nodeStructureChanged(node);
    }

    /**
     * Points every node at the current project, after the tree has been rebuilt from it.
     */
    protected void updateNodes() {
        getRootNode().setRoot(getConfig(), false);
    }

    /**
     * Tells the view that the tree has been rebuilt.
     */
    protected void treeReloaded() {
        reload();
        getTreeView().treeReloaded();
    }
}
