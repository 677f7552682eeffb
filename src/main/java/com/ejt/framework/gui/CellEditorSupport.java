package com.ejt.framework.gui;

/**
 * Types for tables and lists that host text field cell editors.
 */
public class CellEditorSupport {

    private CellEditorSupport() {
    }

    /**
     * The table model or list that hosts a cell editor and learns how its editing ended.
     */
    public interface Owner extends TextFieldCellEditor.EditListener {
    }
}
