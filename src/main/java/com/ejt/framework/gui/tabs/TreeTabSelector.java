/*
 * Lists the tabs of a TabSelector in a JTree and keeps the tree selection and the selected tab in
 * step. tabsChanged rebuilds one node per tab, with its nested tabs below it, expands everything
 * and calls selectionChanged, which selects the selected top-level tab's node. A click in the tree
 * goes the other way through setSelectedIndex, which calls selectionChanged back. The adjusting
 * flag makes the listener ignore the events this causes.
 */
package com.ejt.framework.gui.tabs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tab selector that lists the tabs, with their nested tabs, in a tree.
 */
public class TreeTabSelector extends TabSelector {

    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private final JTree tree = new JTree(treeModel);
    /**
     * True while selectionChanged sets the tree selection, so those events do not call
     * setSelectedIndex again.
     */
    private boolean adjusting;

    /**
     * @param width the preferred width of the tab list
     */
    public TreeTabSelector(int width) {
        super();
        setLayout(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new TabRenderer());
        tree.addTreeSelectionListener(e -> {
            if (adjusting) {
                return;
            }
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                Object item = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                // getTabs holds only the tabs added to the selector, so a nested tab's node gives
                // -1 and leaves the selection as it is.
                int index = getTabs().indexOf(item);
                if (index >= 0) {
                    setSelectedIndex(index);
                }
            }
        });
        tree.setVisibleRowCount(5);
        JScrollPane scrollPane = new JScrollPane(tree);
        // Five rows high; where the look and feel sets no row height, the tree estimates it.
        scrollPane.setPreferredSize(new Dimension(width, tree.getPreferredScrollableViewportSize().height + 4));
        add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public JTree getTree() {
        return tree;
    }

    @Override
    protected void tabsChanged() {
        rootNode.removeAllChildren();
        for (TabItem tab : getTabs()) {
            rootNode.add(createNode(tab));
        }
        treeModel.reload();
        // getRowCount grows as rows open, so children revealed by expanding row i are expanded on
        // later passes and the whole tree ends up open. For example, one tab with two nested tabs
        // starts at 1 row, then has 3.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        // The rebuilt nodes are new objects, so the tree selection is set again from the selected
        // tab.
        selectionChanged();
    }

    @Override
    protected void selectionChanged() {
        TabItem selectedTab = getSelectedTab();
        adjusting = true;
        try {
            tree.clearSelection();
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootNode.getChildAt(i);
                // Compared by identity and only among top-level nodes. With no selected tab
                // nothing matches and the tree stays cleared.
                if (node.getUserObject() == selectedTab) {
                    TreePath path = new TreePath(node.getPath());
                    tree.setSelectionPath(path);
                    tree.scrollPathToVisible(path);
                }
            }
        } finally {
            adjusting = false;
        }
        tree.repaint();
    }

    private DefaultMutableTreeNode createNode(TabItem tab) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(tab);
        if (tab.getChildren() != null) {
            for (TabItem child : tab.getChildren()) {
                node.add(createNode(child));
            }
        }
        return node;
    }

    private class TabRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object item = ((DefaultMutableTreeNode)value).getUserObject();
            if (!(item instanceof TabItem)) {
                return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            }
            TabItem tab = (TabItem)item;
            // The title gets " *" for a modified tab, and the tab's own icon for its selection
            // state replaces the renderer's leaf or folder icon.
            super.getTreeCellRendererComponent(tree, tab.isModified() ? tab.getTitle() + " *" : tab.getTitle(), sel, expanded, leaf, row, hasFocus);
            setIcon(tab.getIcon(sel));
            return this;
        }
    }
}
