package com.install4j.gui.views.filechooser.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a tree view. Its user object is what the tree shows; subclasses give the node an icon.
 */
public class ViewNode extends DefaultMutableTreeNode {

    public ViewNode(Object userObject) {
        super(userObject);
    }

    /**
     * The text that the tree shows for the node.
     */
    public String getLabel() {
        Object userObject = getUserObject();
        return userObject == null ? "" : userObject.toString();
    }

    /**
     * The icon that the tree shows for the node, or null for the default icon.
     */
    public Icon getIcon() {
        return null;
    }
}
