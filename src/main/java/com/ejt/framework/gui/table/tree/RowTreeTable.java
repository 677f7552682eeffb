/*
 * Tree table over a RowTreeTableModel in which the right and left arrow keys expand and collapse
 * the selected row. Each key maps to a named action that goes through setRowExpanded, which
 * changes the model and then selects the row again. expandRow and expandAll change expansion
 * without touching the selection.
 */
package com.ejt.framework.gui.table.tree;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Tree table of a row view. The right and left arrow keys expand and collapse the selected row.
 */
public class RowTreeTable extends ExtTreeTable {

    public RowTreeTable(RowTreeTableModel model) {
        super(model);
        // Bound while the table or one of its children has focus. Rows without children ignore the
        // keys, as ExpandAction checks.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "expandRow");
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "collapseRow");
        getActionMap().put("expandRow", new ExpandAction(true));
        getActionMap().put("collapseRow", new ExpandAction(false));
    }

    public RowTreeTableModel getRowTreeTableModel() {
        return (RowTreeTableModel)getModel();
    }

    /**
     * Expands or collapses a row and keeps it selected.
     */
    public void setRowExpanded(ExpandableRow row, boolean expanded) {
        // The model fires a full data change only when the state actually flips, and the row's
        // view index can shift. So the index is looked up afterwards and the row selected again; a
        // row that is not shown (-1) stays unselected.
        getRowTreeTableModel().setExpanded(row, expanded);
        int index = getRowIndex(row);
        if (index >= 0) {
            getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Expands or collapses the row at the view index, if it has children.
     */
    public void expandRow(int rowIndex, boolean expanded) {
        Row row = getRowAt(rowIndex);
        if (row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren()) {
            getRowTreeTableModel().setExpanded((ExpandableRow)row, expanded);
        }
    }

    /**
     * Expands all rows.
     */
    public void expandAll() {
        // The flags are set directly rather than through the model's setExpanded, so the shown
        // rows are recomputed once and one data change is fired at the end. refresh must come
        // first so listeners read the new row count.
        for (Row row : getRowTreeTableModel().getRows(true)) {
            if (row instanceof ExpandableRow) {
                ((ExpandableRow)row).setExpanded(true);
            }
        }
        getRowTreeTableModel().refresh();
        getRowTreeTableModel().fireTableDataChanged();
    }

    private class ExpandAction extends AbstractAction {

        private final boolean expand;

        private ExpandAction(boolean expand) {
            this.expand = expand;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Row row = getRowAt(getSelectedRow());
            if (row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren()) {
                setRowExpanded((ExpandableRow)row, expand);
            }
        }
    }
}
