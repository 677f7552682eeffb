package com.ejt.framework.gui.selection;

import com.ejt.framework.util.ModificationListener;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Model of a {@link CheckTree}. Each toggle of a node by the user is reported to the
 * modification listener.
 */
public class CheckTreeModel extends DefaultTreeModel {

    private final ModificationListener listener;
    private CheckTree tree;

    public CheckTreeModel(TreeNode root, ModificationListener listener) {
        super(root);
        this.listener = listener;
    }

    /**
     * Sets the tree that shows this model.
     */
    public void bindTree(CheckTree tree) {
        this.tree = tree;
    }

    /**
     * Returns the tree that shows this model, or null if none is bound.
     */
    public CheckTree getTree() {
        return tree;
    }

    /**
     * Returns whether the tree is complete, so nodes can be toggled.
     */
    public boolean isLoaded() {
        return true;
    }

    /**
     * Toggles a node for the user and reports the modification.
     */
    public void toggle(CheckTreeNode node) {
        if (!isLoaded() || !node.isCheckable()) {
            return;
        }
        node.setSelected(!node.isSelected());
        if (listener != null) {
            listener.modified();
        }
    }
}
