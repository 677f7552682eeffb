// Stands in for CellEditorFactory of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Creates a new cell editor for each edit, so that editors are never shared between tables.
 */
@FunctionalInterface
public interface CellEditorFactory {
    CellEditor create();
}
