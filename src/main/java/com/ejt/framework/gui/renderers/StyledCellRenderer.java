package com.ejt.framework.gui.renderers;

import com.ejt.framework.gui.grid.RowSet;

/**
 * Table cell renderer whose label is filled with styled text in
 * {@link #customizeStyledLabel(javax.swing.JTable, Object, boolean, boolean, int, int)}.
 */
public class StyledCellRenderer extends RowSet {
}
