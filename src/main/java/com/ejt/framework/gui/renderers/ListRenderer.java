package com.ejt.framework.gui.renderers;

import javax.swing.ListCellRenderer;

/**
 * Renderer of list cells.
 */
@SuppressWarnings("rawtypes")
public interface ListRenderer extends ListCellRenderer {
}
