package com.ejt.framework.gui.checklist;

/**
 * Check box list whose entries show their values' string form.
 */
public class CheckList extends CheckBoxList {
}
