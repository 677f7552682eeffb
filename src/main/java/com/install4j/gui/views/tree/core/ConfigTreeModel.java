package com.install4j.gui.views.tree.core;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.tree.view.ViewRootNode;

import javax.swing.tree.DefaultTreeModel;

/**
 * Model of a configuration tree view. It builds the nodes from the project and writes them back.
 */
public abstract class ConfigTreeModel extends DefaultTreeModel {

    private final AbstractTreeView treeView;

    protected ConfigTreeModel(AbstractTreeView treeView) {
        super(new ViewRootNode(), true);
        this.treeView = treeView;
    }

    public AbstractTreeView getTreeView() {
        return treeView;
    }

    /**
     * The project that the tree shows.
     */
    public ProjectTemplateConfig getConfig() {
        return treeView.getProjectFrame().currentConfig();
    }

    /**
     * Rebuilds the tree from the project.
     */
    public abstract void reloadTree();

    /**
     * Writes the tree back into the project.
     */
    public abstract void saveToConfig();

    /**
     * The name of a new node for the given configuration.
     */
    protected abstract String labelFor(Object config);

    /**
     * Creates the node for a configuration that is added to the tree.
     */
    protected abstract TreeNodeBase createNode(String name, Object config);
}
