package com.ejt.framework.gui.tree;

import com.ejt.framework.gui.selection.FolderNode;

/**
 * The root of a {@link BasicTreeModel}: the top folder, which has no name of its own.
 */
public class RootNode extends FolderNode {

    public RootNode() {
        super("");
    }
}
