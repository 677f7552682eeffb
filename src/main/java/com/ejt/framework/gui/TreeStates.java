package com.ejt.framework.gui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Captures which nodes of a tree are expanded and selected, and restores that state after the
 * model was rebuilt with new node objects.
 */
public class TreeStates {

    private TreeStates() {
    }

    /**
     * Maps a path of the old model onto the nodes of the current model.
     */
    public interface PathTranslator {
        /**
         * Returns null if the path has no counterpart in the model.
         */
        TreePath translatePath(TreePath treePath, TreeModel model);
    }

    /**
     * Matches nodes level by level: two nodes match if their user objects are equal, or else their
     * texts.
     */
    public static class NodeMatcher implements PathTranslator {
        @Override
        public TreePath translatePath(TreePath treePath, TreeModel model) {
            Object[] oldNodes = treePath.getPath();
            Object[] newNodes = new Object[oldNodes.length];
            Object parent = model.getRoot();
            newNodes[0] = parent;
            for (int i = 1; i < oldNodes.length; i++) {
                Object match = null;
                int childCount = model.getChildCount(parent);
                for (int j = 0; j < childCount && match == null; j++) {
                    Object child = model.getChild(parent, j);
                    if (matches(oldNodes[i], child)) {
                        match = child;
                    }
                }
                if (match == null) {
                    return null;
                }
                newNodes[i] = match;
                parent = match;
            }
            return new TreePath(newNodes);
        }

        private static boolean matches(Object oldNode, Object newNode) {
            if (oldNode instanceof DefaultMutableTreeNode && newNode instanceof DefaultMutableTreeNode) {
                Object oldObject = ((DefaultMutableTreeNode)oldNode).getUserObject();
                Object newObject = ((DefaultMutableTreeNode)newNode).getUserObject();
                if (oldObject != null && Objects.equals(oldObject, newObject)) {
                    return true;
                }
            }
            return Objects.equals(String.valueOf(oldNode), String.valueOf(newNode));
        }
    }

    /**
     * The expanded and selected paths of a tree at the time of construction.
     */
    public static class ExpansionState {
        private final List<TreePath> expandedPaths = new ArrayList<>();
        private final TreePath[] selectionPaths;

        public ExpansionState(JTree tree) {
            Object root = tree.getModel().getRoot();
            if (root != null) {
                Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
                if (expanded != null) {
                    while (expanded.hasMoreElements()) {
                        expandedPaths.add(expanded.nextElement());
                    }
                }
            }
            selectionPaths = tree.getSelectionPaths();
        }

        /**
         * Expands and selects the nodes that the translator finds for the captured paths. Paths
         * without a counterpart are skipped.
         */
        public void restore(JTree tree, PathTranslator translator) {
            TreeModel model = tree.getModel();
            if (model.getRoot() == null) {
                return;
            }
            for (TreePath path : expandedPaths) {
                TreePath newPath = translator.translatePath(path, model);
                if (newPath != null) {
                    tree.expandPath(newPath);
                }
            }
            if (selectionPaths != null) {
                List<TreePath> newSelection = new ArrayList<>();
                for (TreePath path : selectionPaths) {
                    TreePath newPath = translator.translatePath(path, model);
                    if (newPath != null) {
                        newSelection.add(newPath);
                    }
                }
                if (!newSelection.isEmpty()) {
                    tree.setSelectionPaths(newSelection.toArray(new TreePath[0]));
                    tree.scrollPathToVisible(newSelection.get(0));
                }
            }
        }
    }
}
