package com.install4j.gui.views.tree.core;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.filechooser.tree.ViewNode;

import javax.swing.tree.TreeNode;

/**
 * Node of an editable configuration tree. Its user object is its name, which the user can edit in
 * the tree.
 */
public class TreeNodeBase extends ViewNode {

    public TreeNodeBase(String name) {
        super(name);
    }

    public String getName() {
        return getLabel();
    }

    /**
     * Moves the configurations below this node to another project. Subclasses also move their own
     * configuration.
     */
    public void setRoot(ProjectTemplateConfig root, boolean resolveShellDirs) {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof TreeNodeBase) {
                ((TreeNodeBase)child).setRoot(root, resolveShellDirs);
            }
        }
    }

    /**
     * The index of the child, or -1 if it is no child of this node.
     */
    public int indexOfChild(TreeNode child) {
        return child == null ? -1 : getIndex(child);
    }

    /**
     * Returns whether the other node stands for the same thing: a node of the same class with the
     * same name.
     */
    public boolean matches(TreeNodeBase other) {
        return other != null && other.getClass() == getClass() && other.getName().equals(getName());
    }

    /**
     * Joins the names of the nodes on the path to this node, starting at the given depth (the root
     * has depth 0), with the separator.
     */
    protected String buildPath(int startLevel, char separator) {
        TreeNode[] path = getPath();
        StringBuilder builder = new StringBuilder();
        for (int i = startLevel; i < path.length; i++) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(path[i] instanceof TreeNodeBase ? ((TreeNodeBase)path[i]).getName() : path[i].toString());
        }
        return builder.toString();
    }
}
