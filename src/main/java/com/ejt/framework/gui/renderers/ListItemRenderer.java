package com.ejt.framework.gui.renderers;

import javax.swing.ListCellRenderer;

/**
 * Renderer of list items, also used to write the items of a list into reports.
 */
public interface ListItemRenderer extends ListCellRenderer<Object> {
}
