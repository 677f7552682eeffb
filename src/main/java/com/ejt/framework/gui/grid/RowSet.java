package com.ejt.framework.gui.grid;

import com.ejt.framework.gui.search.SearchableCellComponent;

/**
 * Renderer for one kind of row of a tree table.
 */
public class RowSet extends SearchableCellComponent {

    /**
     * Switches between large and small icons; renderers without icons of two sizes ignore it.
     */
    public void setLargeIcons(boolean largeIcons) {
    }
}
