// Stands in for TreeTableModel of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does
// not contain.
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose table rows are the shown rows of a tree: the rows whose ancestors are all
 * expanded.
 */
public abstract class TreeTableModel extends AbstractTableModel {
    /**
     * Returns the root of the tree, whose children are the top-level rows.
     */
    public abstract Object getRoot();

    /**
     * Returns the row at the model index, or null.
     */
    public abstract Row getRowAt(int rowIndex);

    /**
     * Returns the model index of a shown row, or -1.
     */
    public abstract int getRowIndex(Row row);

    /**
     * Shows or hides the children of a row.
     */
    public abstract void setExpanded(ExpandableRow row, boolean expanded);
}
