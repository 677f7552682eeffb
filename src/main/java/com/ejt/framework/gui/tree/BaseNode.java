package com.ejt.framework.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base of the framework's tree nodes. A node may carry a description that dialogs show for the
 * selected node.
 */
public class BaseNode extends DefaultMutableTreeNode {

    public BaseNode() {
    }

    public BaseNode(Object userObject) {
        super(userObject);
    }

    /**
     * Returns the description of this node, or null if it has none.
     */
    public String getDescription() {
        return null;
    }
}
