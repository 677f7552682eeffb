package com.ejt.framework.gui.renderers;

import javax.swing.DefaultListCellRenderer;

/**
 * List item renderer that shows the item's string form.
 */
public class DefaultListItemRenderer extends DefaultListCellRenderer implements ListItemRenderer {
}
