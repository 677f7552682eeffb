// Stands in for TreeTable of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does not
// contain.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose rows are the shown rows of a {@link TreeTableModel}. The first column shows each
 * row indented by its level, with the expand handle of the look and feel's trees before a row
 * that has children; pressing the handle expands or collapses the row.
 */
public class TreeTable extends JTable {
    // Width of one indentation level and of the expand handle, in pixels.
    private static final int INDENT = 14;

    private final TreeCellRenderer treeCellRenderer = new TreeCellRenderer();

    public TreeTable() {
        this(null);
    }

    public TreeTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || getCellRenderer(row, column) != treeCellRenderer || !(getRowAt(row) instanceof ExpandableRow)) {
                    return;
                }
                ExpandableRow expandableRow = (ExpandableRow)getRowAt(row);
                if (expandableRow.hasChildren() && e.getX() < getCellRect(row, column, false).x + (expandableRow.getLevel() + 1) * INDENT) {
                    ((TreeTableModel)getModel()).setExpanded(expandableRow, !expandableRow.isExpanded());
                    setSelectedRow(expandableRow);
                }
            }
        });
    }

    /**
     * Returns the renderer of the cell; in the first column of a row it draws the row's level and
     * expand handle around the column's renderer.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        if (convertColumnIndexToModel(column) != 0 || getRowAt(row) == null) {
            return renderer;
        }
        treeCellRenderer.renderer = renderer;
        return treeCellRenderer;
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

    private class TreeCellRenderer implements TableCellRenderer {
        private TableCellRenderer renderer;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Row shownRow = getRowAt(row);
            if (component instanceof JComponent && shownRow != null) {
                Border border = ((JComponent)component).getBorder();
                // A renderer that keeps its border gets the handle once.
                if (border instanceof CompoundBorder && ((CompoundBorder)border).getOutsideBorder() instanceof HandleBorder) {
                    border = ((CompoundBorder)border).getInsideBorder();
                }
                ((JComponent)component).setBorder(BorderFactory.createCompoundBorder(new HandleBorder(shownRow), border));
            }
            return component;
        }
    }

    /**
     * Leaves the indentation of a row free and paints the expand handle in its last step.
     */
    private static class HandleBorder extends EmptyBorder {
        private final Icon handle;

        HandleBorder(Row row) {
            super(0, (row.getLevel() + 1) * INDENT, 0, 0);
            boolean parent = row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren();
            handle = parent ? UIManager.getIcon(((ExpandableRow)row).isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon") : null;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            if (handle != null) {
                handle.paintIcon(c, g, x + left - INDENT + (INDENT - handle.getIconWidth()) / 2, y + (height - handle.getIconHeight()) / 2);
            }
        }
    }
}
