package com.ejt.framework.gui;

/**
 * A window that owns the dialogs of editors embedded in it.
 */
public interface DialogOwner extends DialogParent {
}
