package com.ejt.framework.gui.search;

import javax.swing.JTable;

/**
 * A view whose table rows can be searched by the text of some columns.
 */
public interface Searchable {

    JTable getTable();

    /**
     * Returns the columns whose rendered text is searched.
     */
    SearchSupport.SearchColumn[] getSearchColumns();
}
