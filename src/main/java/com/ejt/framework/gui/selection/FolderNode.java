package com.ejt.framework.gui.selection;

/**
 * A named folder of a selection tree.
 */
public class FolderNode extends ContainerNode {

    public FolderNode(String name) {
        super(name);
    }

    public String getName() {
        return String.valueOf(getUserObject());
    }

    @Override
    public String toString() {
        return getName();
    }
}
