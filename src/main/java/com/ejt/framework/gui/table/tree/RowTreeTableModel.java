package com.ejt.framework.gui.table.tree;

import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowModel;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model over a tree of rows below an invisible root. The table shows the rows whose
 * ancestors are all expanded, in pre-order. Changes of the tree through {@link #addRow} and
 * {@link #removeRow} update the shown rows; addRow fires the insertion of a shown row, for
 * removals the caller fires the matching table events.
 */
public class RowTreeTableModel extends TreeTableModel {

    private final RowTableModel<?> owner;
    private final RootRow root = new RootRow();
    private final List<Row> shownRows = new ArrayList<>();

    public RowTreeTableModel(RowTableModel<?> owner) {
        this.owner = owner;
    }

    /**
     * Returns the invisible root, whose children are the top-level rows.
     */
    public ExpandableRow getRoot() {
        return root;
    }

    /**
     * Returns the rows in pre-order: all rows if all is set, else the shown ones.
     */
    public List<Row> getRows(boolean all) {
        if (!all) {
            return new ArrayList<>(shownRows);
        }
        List<Row> rows = new ArrayList<>();
        collect(root, rows, true);
        return rows;
    }

    /**
     * Replaces the top-level rows.
     */
    public void setRows(List<? extends Row> rows) {
        root.removeAllChildren();
        for (Row row : rows) {
            root.addChild(row);
        }
        refresh();
        fireTableDataChanged();
    }

    /**
     * Inserts a row below a parent; a null parent means the root, an index out of range appends.
     */
    public void addRow(Expandable parent, int index, Row row) {
        (parent == null ? root : parent).addChild(index, row);
        refresh();
        int rowIndex = getRowIndex(row);
        if (rowIndex >= 0) {
            fireTableRowsInserted(rowIndex, rowIndex);
        }
    }

    /**
     * Removes a row, with its children, from its parent.
     */
    public void removeRow(Row row) {
        Expandable parent = row.getParent();
        if (parent != null) {
            parent.removeChild(row);
        }
        refresh();
    }

    /**
     * Shows or hides the children of a row.
     */
    public void setExpanded(ExpandableRow row, boolean expanded) {
        if (row.isExpanded() != expanded) {
            row.setExpanded(expanded);
            refresh();
            fireTableDataChanged();
        }
    }

    /**
     * Recomputes the shown rows after the tree changed.
     */
    public void refresh() {
        shownRows.clear();
        collect(root, shownRows, false);
    }

    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < shownRows.size() ? shownRows.get(rowIndex) : null;
    }

    /**
     * Returns the index of a shown row, or -1.
     */
    public int getRowIndex(Row row) {
        return shownRows.indexOf(row);
    }

    @Override
    public int getRowCount() {
        return shownRows == null ? 0 : shownRows.size();
    }

    @Override
    public int getColumnCount() {
        return owner.getColumnDefinitions().length;
    }

    @Override
    public String getColumnName(int column) {
        return owner.getColumnLabel(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return owner.getColumnDefinitions()[column].getColumnBuilder().getType();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    /**
     * Stores an edited value if the row accepts it, reports a rejection to the owner and marks
     * the owner modified.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row == null) {
            return;
        }
        Object oldValue = row.getValueAt(columnIndex);
        if (row instanceof RowModel) {
            ValidationResult result = ((RowModel<?>)row).validateValueAt(oldValue, value, columnIndex, owner);
            if (result != null && !result.isValid()) {
                owner.showValidationError(result.getMessage());
                return;
            }
        }
        row.setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
        owner.modified();
    }

    /**
     * Also shows the children that an updated row got after it was added.
     */
    @Override
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        int count = shownRows.size();
        refresh();
        if (shownRows.size() == count) {
            super.fireTableRowsUpdated(firstRow, lastRow);
        } else {
            fireTableDataChanged();
        }
    }

    private static void collect(Expandable parent, List<Row> rows, boolean all) {
        for (int i = 0; i < parent.getChildrenCount(); i++) {
            Object child = parent.getChildAt(i);
            if (child instanceof Row) {
                rows.add((Row)child);
            }
            if (child instanceof Expandable && (all || ((Expandable)child).isExpanded())) {
                collect((Expandable)child, rows, all);
            }
        }
    }

    /**
     * The invisible root row. It has no columns of its own.
     */
    private static class RootRow extends RowModel<RootRow.NoColumn> {

        enum NoColumn implements ColumnDefinition {
        }

        @Override
        protected Class<NoColumn> getColumnType() {
            return NoColumn.class;
        }

        @Override
        protected Object getValue(NoColumn column) {
            return null;
        }

        @Override
        protected void setValue(Object value, NoColumn column) {
        }

        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public boolean isExpanded() {
            return true;
        }
    }
}
