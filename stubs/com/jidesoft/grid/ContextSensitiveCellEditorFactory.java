// Stands in for ContextSensitiveCellEditorFactory of JIDE's commercial grid (com.jidesoft.grid),
// which jide-oss does not contain.
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * A cell editor factory that can tailor the editor to the context it is requested for.
 */
public interface ContextSensitiveCellEditorFactory extends CellEditorFactory {
    /**
     * Returns an editor for the context, or null to fall back to {@link #create()}.
     */
    CellEditor create(EditorContext context);
}
