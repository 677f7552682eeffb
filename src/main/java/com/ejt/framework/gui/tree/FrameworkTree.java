/*
 * Lets a Swing tree open its whole hierarchy by walking the model depth first from the root and
 * expanding the root and each non-leaf node.
 */
package com.ejt.framework.gui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree with helpers for expanding nodes.
 */
public class FrameworkTree extends JTree {

    public FrameworkTree(TreeModel model) {
        super(model);
    }

    /**
     * Expands every node below the root.
     */
    public void expandAll() {
        Object root = getModel().getRoot();
        if (root != null) {
            expandBelow(new TreePath(root));
        }
    }

    private void expandBelow(TreePath path) {
        Object node = path.getLastPathComponent();
        int count = getModel().getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = getModel().getChild(node, i);
            if (!getModel().isLeaf(child)) {
                expandBelow(path.pathByAddingChild(child));
            }
        }
        // Children are expanded before their parent, so the deepest paths open first and the path
        // itself opens last.
        expandPath(path);
    }
}
