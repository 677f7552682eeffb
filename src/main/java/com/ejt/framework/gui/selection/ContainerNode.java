package com.ejt.framework.gui.selection;

/**
 * A selection node that holds other nodes. It is never shown as a leaf, even when empty.
 */
public abstract class ContainerNode extends SelectionNode {

    protected ContainerNode(Object userObject) {
        super(userObject);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Returns the child container with the given name, or null.
     */
    public FolderNode findFolder(String name) {
        for (int i = 0; i < getChildCount(); i++) {
            Object child = getChildAt(i);
            if (child instanceof FolderNode && ((FolderNode)child).getName().equals(name)) {
                return (FolderNode)child;
            }
        }
        return null;
    }
}
