package com.ejt.framework.gui.chooser;

/**
 * The root folder of a {@link ChooserTreeModel}. It has no name of its own.
 */
public class ChooserRootNode extends ChooserFolderNode {

    public ChooserRootNode() {
        super("");
    }
}
