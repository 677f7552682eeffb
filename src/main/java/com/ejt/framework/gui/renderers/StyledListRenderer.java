package com.ejt.framework.gui.renderers;

import com.jidesoft.list.StyledListCellRenderer;

/**
 * List cell renderer with styled text; subclasses fill the label in customizeStyledLabel.
 */
public class StyledListRenderer extends StyledListCellRenderer implements ListRenderer {
}
