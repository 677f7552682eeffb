package com.ejt.framework.gui.tree;

import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Styled tree cell renderer that shows the node's icon: a node with a description gets it as
 * tooltip.
 */
public class ExtendedTreeCellRenderer extends StyledTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        setToolTipText(value instanceof BaseNode ? ((BaseNode)value).getDescription() : null);
        return component;
    }
}
