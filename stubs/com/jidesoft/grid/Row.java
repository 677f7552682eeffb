// Stands in for the Row interface of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

/**
 * A row of a tree table: its cells are addressed by column index.
 */
public interface Row {
    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    /**
     * Returns the class of the value in the column, used to find an editor and a renderer.
     */
    Class<?> getCellClassAt(int columnIndex);

    EditorContext getEditorContextAt(int columnIndex);

    ConverterContext getConverterContextAt(int columnIndex);

    /**
     * Returns the row or root that holds this row, or null.
     */
    Expandable getParent();

    void setParent(Expandable parent);

    /**
     * Returns the depth of the row below the root.
     */
    int getLevel();
}
