package com.ejt.framework.gui.tree;

import javax.swing.tree.TreeModel;

/**
 * Tree that renders its nodes with an {@link ExtendedTreeCellRenderer} unless another renderer is
 * set.
 */
public class ExtendedTree extends FrameworkTree {

    public ExtendedTree(TreeModel model) {
        super(model);
        setCellRenderer(new ExtendedTreeCellRenderer());
    }
}
