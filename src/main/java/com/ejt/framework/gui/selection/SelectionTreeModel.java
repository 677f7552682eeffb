package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.ejt.framework.gui.tree.RootNode;

/**
 * Tree model of a selection dialog: folders and categories below a {@link RootNode}, with
 * pickable value nodes as leaves.
 */
public class SelectionTreeModel extends BasicTreeModel {

    public SelectionTreeModel() {
    }

    public SelectionTreeModel(FolderNode root) {
        super(root);
    }

    /**
     * Returns the folder for a slash-separated path below the root. The last element names the
     * item itself, so the folders come from all other elements; missing folders are created.
     */
    public FolderNode getFolder(String[] path) {
        return getFolder(path, (FolderNode)root);
    }

    /**
     * Returns the folder for a path below parent, as {@link #getFolder(String[])} does.
     */
    public FolderNode getFolder(String[] path, FolderNode parent) {
        FolderNode folder = parent;
        for (int i = 0; i < path.length - 1; i++) {
            if (!path[i].isEmpty()) {
                folder = addFolder(path[i], folder);
            }
        }
        return folder;
    }

    /**
     * Returns the folder for a path below a category, as {@link #getFolder(String[])} does.
     */
    public FolderNode getSubFolder(String[] path, FolderNode parent) {
        return getFolder(path, parent);
    }

    /**
     * Returns the child folder of parent with this name; a missing one is appended.
     */
    public FolderNode addFolder(String name, ContainerNode parent) {
        FolderNode folder = parent.findFolder(name);
        if (folder == null) {
            folder = createFolderNode(name);
            parent.add(folder);
        }
        return folder;
    }

    /**
     * Returns the category of parent with this name; a missing one is inserted at its sort
     * position.
     */
    public CategoryNode getCategory(String name, ContainerNode parent) {
        FolderNode folder = parent.findFolder(name);
        if (folder instanceof CategoryNode) {
            return (CategoryNode)folder;
        }
        CategoryNode category = new CategoryNode(name);
        addNode(category, parent);
        return category;
    }

    /**
     * Returns the category of the root with this name, creating it if needed.
     */
    public CategoryNode getOrCreateCategory(String name, RootNode root) {
        return getCategory(name, root);
    }

    /**
     * Inserts an item into a folder at its sort position.
     */
    public void addItem(SelectionItem<?> item, FolderNode parent) {
        addNode(item, parent);
    }

    /**
     * Creates the folders that {@link #getFolder} adds.
     */
    protected FolderNode createFolderNode(String name) {
        return new FolderNode(name);
    }
}
