package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.checklist.CheckBoxList;

/**
 * Check list of {@link SelectableItem}s that reports whether the user changed any entry.
 */
public class SelectionList extends CheckBoxList {
}
