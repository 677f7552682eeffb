/*
 * Finds the nearest ConfigTreeNode in a tree view, in a given direction, that satisfies a
 * RowMatcher. The search starts from the selection edge, or from the tree's edge when nothing is
 * selected. It walks adjacent rows until they run out, then retries once starting from the edge of
 * the start row's parent's children. It returns null when no row matches.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.navigation.RowTraversal;
import com.ejt.framework.gui.navigation.RowTraversal.Direction;
import com.ejt.framework.gui.selection.RowSelection;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

public class RowNavigator {
    public interface RowMatcher {
        boolean matches(ConfigTreeNode node);
    }

    /**
     * With a selection, NEXT starts after the last selected row and PREVIOUS starts before the
     * first one, so the selected rows themselves are never returned. Any other direction value
     * throws AssertionError.
     */
    public static ConfigTreeNode findAdjacentMatch(BeanTreeView tree, Direction direction, RowMatcher matcher) {
        int[] selectedRows = tree.getSelectedRows();
        Row startRow;
        if (selectedRows.length > 0) {
            switch (direction) {
                case NEXT:
                    startRow = tree.getRowAt(selectedRows[selectedRows.length - 1]);
                    break;
                case PREVIOUS:
                    startRow = tree.getRowAt(selectedRows[0]);
                    break;
                default: throw new AssertionError(direction);
            }
        } else {
            // Without a selection, the start row is the root's first child for NEXT or its deepest
            // last descendant for PREVIOUS. It is null for an empty root, and then the search
            // returns null.
            startRow = findEdgeChild(tree.getTreeModel().getRoot(), direction);
        }
        return findMatch(startRow, direction, matcher);
    }

    private static ConfigTreeNode findMatch(Row startRow, Direction direction, RowMatcher matcher) {
        return searchFrom(startRow, direction, matcher, true);
    }

    /**
     * Only rows that are ConfigTreeNodes and satisfy the matcher count as matches. checkParent is
     * false on the retry, so there is never more than one restart and the recursion cannot loop.
     */
    private static ConfigTreeNode searchFrom(Row startNode, Direction direction, RowMatcher matcher, boolean checkParent) {
        Row thisNode = startNode;
        while (thisNode != null) {
            thisNode = RowTraversal.getAdjacentRow(thisNode, direction);
            if (thisNode instanceof ConfigTreeNode && matcher.matches((ConfigTreeNode) thisNode)) {
                return (ConfigTreeNode) thisNode;
            }
        }
        if (checkParent && startNode != null) {
            Row parent = findParentEdge(startNode, direction);
            if (parent != null) {
                return searchFrom(parent, direction, matcher, false);
            }
        }
        return null;
    }

    private static Row findParentEdge(Row node, Direction direction) {
        // Takes the first row of the selection built from the node, then the edge child of that
        // row's parent.
        return findEdgeChild((ExpandableRow) RowSelection.of((ExpandableRow) node).getRows()[0].getParent(), direction);
    }

    private static Row findEdgeChild(ExpandableRow node, Direction direction) {
        if (node.getChildrenCount() == 0) {
            return null;
        }
        switch (direction) {
            case NEXT:
                return (Row) node.getChildAt(0);
            case PREVIOUS:
                // PREVIOUS descends through each last child until it reaches a row with no
                // children, which is the last row in display order under this node.
                ExpandableRow lastChild = node;
                while (lastChild != null && lastChild.getChildrenCount() > 0) {
                    lastChild = (ExpandableRow) lastChild.getChildAt(lastChild.getChildrenCount() - 1);
                }
                return lastChild;
        }
        return null;
    }
}
