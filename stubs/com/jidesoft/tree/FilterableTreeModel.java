// Stands in for FilterableTreeModel of JIDE's commercial tree (com.jidesoft.tree), which jide-oss
// does not contain.
package com.jidesoft.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows the nodes of another tree model that match a filter text. The nodes are the source
 * model's own; only the children each node shows are filtered. A node matches if its text
 * contains the filter text, ignoring case. Ancestors of matches stay shown; parents without
 * matches are hidden only if {@link #setHideEmptyParentNode} is on, and with
 * {@link #setKeepAllChildren} all descendants of a match are shown.
 */
public class FilterableTreeModel implements TreeModel {
    private final TreeModel source;
    private final EventListenerList listeners = new EventListenerList();
    private String filterText = "";
    private boolean hideEmptyParentNode;
    private boolean keepAllChildren;
    // Shown children per parent node; empty while no filter is set.
    private final Map<Object, List<Object>> shownChildren = new HashMap<>();

    public FilterableTreeModel(TreeModel source) {
        this.source = source;
        source.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
                refresh();
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                refresh();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
                refresh();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                refresh();
            }
        });
    }

    public TreeModel getSourceModel() {
        return source;
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Sets the filter text; null or blank shows every node.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText == null ? "" : filterText.trim();
        refresh();
    }

    public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
        this.hideEmptyParentNode = hideEmptyParentNode;
        refresh();
    }

    public void setKeepAllChildren(boolean keepAllChildren) {
        this.keepAllChildren = keepAllChildren;
        refresh();
    }

    /**
     * Applies the filter to the current source tree and tells the listeners that the whole
     * structure changed.
     */
    public void refresh() {
        shownChildren.clear();
        Object root = source.getRoot();
        if (!filterText.isEmpty() && root != null) {
            filter(root, filterText.toLowerCase(Locale.ROOT));
        }
        TreeModelEvent event = new TreeModelEvent(this, root == null ? (TreePath)null : new TreePath(root));
        for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(event);
        }
    }

    /**
     * Records the shown children below the node and returns whether the node itself is shown.
     */
    private boolean filter(Object node, String text) {
        boolean matches = String.valueOf(node).toLowerCase(Locale.ROOT).contains(text);
        if (matches && keepAllChildren) {
            return true;
        }
        List<Object> shown = new ArrayList<>();
        int count = source.getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = source.getChild(node, i);
            if (filter(child, text)) {
                shown.add(child);
            }
        }
        shownChildren.put(node, shown);
        if (matches || !shown.isEmpty()) {
            return true;
        }
        return !hideEmptyParentNode && !source.isLeaf(node);
    }

    @Override
    public Object getRoot() {
        return source.getRoot();
    }

    @Override
    public Object getChild(Object parent, int index) {
        List<Object> shown = shownChildren.get(parent);
        return shown == null ? source.getChild(parent, index) : shown.get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        List<Object> shown = shownChildren.get(parent);
        return shown == null ? source.getChildCount(parent) : shown.size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return source.isLeaf(node);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        source.valueForPathChanged(path, newValue);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        List<Object> shown = shownChildren.get(parent);
        return shown == null ? source.getIndexOfChild(parent, child) : shown.indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}
