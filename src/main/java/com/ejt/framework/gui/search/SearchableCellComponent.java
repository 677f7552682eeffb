package com.ejt.framework.gui.search;

import com.ejt.framework.gui.renderer.RowRendererComponent;

import javax.swing.JTable;

/**
 * Cell renderer whose rendered text can be searched.
 */
public class SearchableCellComponent extends RowRendererComponent {

    /**
     * Returns the text that this renderer shows for a cell.
     */
    public String getSearchText(JTable table, Object value, int row, int column) {
        customizeStyledLabel(table, value, false, false, row, column);
        String text = getText();
        return text == null ? "" : text;
    }
}
