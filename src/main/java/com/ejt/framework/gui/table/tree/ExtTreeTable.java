package com.ejt.framework.gui.table.tree;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import javax.swing.table.TableModel;

/**
 * Tree table over a {@link RowTreeTableModel} that maps between view indices and rows.
 */
public class ExtTreeTable extends TreeTable {

    public ExtTreeTable(TableModel model) {
        super(model);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Returns the row shown at the view index, or null.
     */
    @Override
    public Row getRowAt(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= getRowCount() || !(getModel() instanceof RowTreeTableModel)) {
            return null;
        }
        return ((RowTreeTableModel)getModel()).getRowAt(convertRowIndexToModel(rowIndex));
    }

    /**
     * Returns the view index of the row, or -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        if (!(getModel() instanceof RowTreeTableModel)) {
            return -1;
        }
        int modelIndex = ((RowTreeTableModel)getModel()).getRowIndex(row);
        return modelIndex < 0 ? -1 : convertRowIndexToView(modelIndex);
    }

    /**
     * Commits the cell that is being edited, if any.
     */
    public void finishEditing() {
        if (isEditing() && !getCellEditor().stopCellEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }
}
