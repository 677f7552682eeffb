package com.ejt.framework.gui.table.editable;

import com.ejt.framework.gui.table.tree.ExtTreeTable;

import javax.swing.table.TableModel;

/**
 * Tree table whose editors take the focus when the user types into a cell; edits are committed
 * when the focus leaves the table.
 */
public class EditableTable extends ExtTreeTable {

    public EditableTable(TableModel model) {
        super(model);
        setSurrendersFocusOnKeystroke(true);
    }
}
