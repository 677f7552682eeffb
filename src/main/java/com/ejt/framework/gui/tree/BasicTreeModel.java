package com.ejt.framework.gui.tree;

import com.ejt.framework.gui.selection.SelectionNode;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree model with a {@link RootNode} that inserts nodes in their sort order.
 */
public class BasicTreeModel extends DefaultTreeModel {

    public BasicTreeModel() {
        this(new RootNode());
    }

    public BasicTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Inserts the node among the children of parent at its sort position and notifies the
     * listeners.
     */
    public void insertNode(MutableTreeNode node, MutableTreeNode parent) {
        int index = findInsertIndex(node, parent);
        insertNodeInto(node, parent, index);
    }

    /**
     * Inserts the node among the children of parent at its sort position without notifying the
     * listeners. Used while a tree is built; a structure change is fired afterwards.
     */
    public void addNode(MutableTreeNode node, MutableTreeNode parent) {
        parent.insert(node, findInsertIndex(node, parent));
    }

    /**
     * Returns the index before the first child that sorts after the node.
     */
    protected int findInsertIndex(TreeNode node, TreeNode parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (compareNodes(node, parent.getChildAt(i)) < 0) {
                return i;
            }
        }
        return count;
    }

    /**
     * Selection nodes are ordered by {@link SelectionNode#compareNode}; other nodes by their text,
     * ignoring case.
     */
    protected int compareNodes(TreeNode node1, TreeNode node2) {
        if (node1 instanceof SelectionNode && node2 instanceof SelectionNode) {
            return ((SelectionNode)node1).compareNode((SelectionNode)node2);
        }
        return String.valueOf(node1).compareToIgnoreCase(String.valueOf(node2));
    }
}
