package com.ejt.framework.gui.search;

import java.util.Locale;

import javax.swing.JTable;

/**
 * Finds table rows whose rendered text contains a search text.
 */
public class SearchSupport {

    /**
     * The direction in which a search proceeds from the current row.
     */
    public enum Direction {
        NEXT, PREVIOUS
    }

    /**
     * A searched column and the renderer that gives the text of its cells.
     */
    public static class SearchColumn {

        private final SearchableCellComponent component;
        private final int column;

        public SearchColumn(SearchableCellComponent component, int column) {
            this.component = component;
            this.column = column;
        }

        public SearchableCellComponent getComponent() {
            return component;
        }

        public int getColumn() {
            return column;
        }

        /**
         * Returns the rendered text of the cell in this column.
         */
        public String getText(JTable table, int row) {
            return component.getSearchText(table, table.getValueAt(row, column), row, column);
        }
    }

    private SearchSupport() {
    }

    /**
     * Returns the first row after (or before) startRow whose searched text contains the text,
     * ignoring case, or -1. The search wraps around and includes startRow last.
     */
    public static int findRow(Searchable searchable, String text, int startRow, Direction direction) {
        JTable table = searchable.getTable();
        int rowCount = table.getRowCount();
        String searchText = text.toLowerCase(Locale.ROOT);
        int step = direction == Direction.NEXT ? 1 : -1;
        for (int i = 1; i <= rowCount; i++) {
            int row = Math.floorMod(startRow + i * step, rowCount);
            for (SearchColumn column : searchable.getSearchColumns()) {
                if (column.getText(table, row).toLowerCase(Locale.ROOT).contains(searchText)) {
                    return row;
                }
            }
        }
        return -1;
    }

    /**
     * Selects and reveals the next row that matches the text. Returns false if no row matches.
     */
    public static boolean selectNext(Searchable searchable, String text, Direction direction) {
        JTable table = searchable.getTable();
        if (table.getRowCount() == 0 || text.isEmpty()) {
            return false;
        }
        int startRow = table.getSelectedRow();
        if (startRow < 0) {
            startRow = direction == Direction.NEXT ? -1 : table.getRowCount();
        }
        int row = findRow(searchable, text, startRow, direction);
        if (row < 0) {
            return false;
        }
        table.getSelectionModel().setSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        return true;
    }
}
