// Stands in for TreeTable of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does not
// contain.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose rows are the shown rows of a {@link TreeTableModel}.
 */
public class TreeTable extends JTable {
    public TreeTable() {
    }

    public TreeTable(TableModel model) {
        super(model);
    }

    /**
     * Returns the row shown at the view index, or null.
     */
    public Row getRowAt(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= getRowCount() || !(getModel() instanceof TreeTableModel)) {
            return null;
        }
        return ((TreeTableModel)getModel()).getRowAt(convertRowIndexToModel(rowIndex));
    }

    /**
     * Returns the view index of the row, or -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        if (!(getModel() instanceof TreeTableModel)) {
            return -1;
        }
        int modelIndex = ((TreeTableModel)getModel()).getRowIndex(row);
        return modelIndex < 0 ? -1 : convertRowIndexToView(modelIndex);
    }

    /**
     * Selects the row and scrolls it into view; a row that is not shown clears the selection.
     */
    public void setSelectedRow(Row row) {
        int index = getRowIndex(row);
        if (index < 0) {
            clearSelection();
        } else {
            getSelectionModel().setSelectionInterval(index, index);
            scrollRectToVisible(getCellRect(index, 0, true));
        }
    }
}
