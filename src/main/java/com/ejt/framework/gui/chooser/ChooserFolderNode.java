package com.ejt.framework.gui.chooser;

import com.ejt.framework.gui.selection.FolderNode;

/**
 * A folder of a {@link ChooserTreeModel}.
 */
public class ChooserFolderNode extends FolderNode {

    public ChooserFolderNode(String name) {
        super(name);
    }
}
