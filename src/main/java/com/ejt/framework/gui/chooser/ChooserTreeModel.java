package com.ejt.framework.gui.chooser;

import com.ejt.framework.gui.selection.FolderNode;
import com.ejt.framework.gui.selection.SelectionTreeModel;

/**
 * Tree model of a {@link ChooserDialog}. Nodes keep the order in which they are added.
 */
public class ChooserTreeModel extends SelectionTreeModel {

    public ChooserTreeModel() {
        super(new ChooserRootNode());
    }

    /**
     * Returns the folder for a slash-separated path whose last element names the leaf; missing
     * folders are appended.
     */
    public ChooserFolderNode getFolderNode(String[] pathParts) {
        return (ChooserFolderNode)getFolder(pathParts);
    }

    @Override
    protected FolderNode createFolderNode(String name) {
        return new ChooserFolderNode(name);
    }
}
