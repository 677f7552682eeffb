package com.install4j.gui.views.filechooser.items;

import javax.swing.ListCellRenderer;

/**
 * Renders the rows of an item list step. A null value stands for the entry that adds a new item.
 */
@SuppressWarnings("rawtypes")
public interface ItemRowHandler extends ListCellRenderer {
}
