package com.ejt.framework.gui.selection;

/**
 * A top-level folder that groups nodes of one category.
 */
public class CategoryNode extends FolderNode {

    public CategoryNode(String name) {
        super(name);
    }
}
