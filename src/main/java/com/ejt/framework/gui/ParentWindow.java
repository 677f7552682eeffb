package com.ejt.framework.gui;

/**
 * A window that owns selection dialogs.
 */
public interface ParentWindow extends DialogParent {
}
