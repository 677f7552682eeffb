package com.ejt.framework.gui.navigation;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;

/**
 * Walks the rows of a tree table in pre-order: a row comes before its children, and children come
 * in their order.
 */
public class RowTraversal {

    /**
     * The direction of a walk.
     */
    public enum Direction {
        NEXT, PREVIOUS
    }

    private RowTraversal() {
    }

    /**
     * Returns the row that follows or precedes the row in pre-order, or null at either end. The
     * root row, which has no parent, is never returned.
     */
    public static Row getAdjacentRow(Row row, Direction direction) {
        return direction == Direction.NEXT ? getNextRow(row) : getPreviousRow(row);
    }

    /**
     * Returns the parent of the row if it is a row itself, or null for a top-level row.
     */
    public static Row getParentRow(Row row) {
        Expandable parent = row.getParent();
        return parent instanceof Row && parent.getParent() != null ? (Row)parent : null;
    }

    private static Row getNextRow(Row row) {
        if (row instanceof Expandable && ((Expandable)row).getChildrenCount() > 0) {
            return (Row)((Expandable)row).getChildAt(0);
        }
        Row current = row;
        while (current != null) {
            Expandable parent = current.getParent();
            if (parent == null) {
                return null;
            }
            int index = parent.getChildIndex(current);
            if (index + 1 < parent.getChildrenCount()) {
                return (Row)parent.getChildAt(index + 1);
            }
            current = parent instanceof Row ? (Row)parent : null;
        }
        return null;
    }

    private static Row getPreviousRow(Row row) {
        Expandable parent = row.getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(row);
        if (index == 0) {
            return getParentRow(row);
        }
        Row previous = (Row)parent.getChildAt(index - 1);
        while (previous instanceof Expandable && ((Expandable)previous).getChildrenCount() > 0) {
            Expandable expandable = (Expandable)previous;
            previous = (Row)expandable.getChildAt(expandable.getChildrenCount() - 1);
        }
        return previous;
    }
}
