// Stands in for StyledTableCellRenderer of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell with a styled label. Subclasses fill the label in {@link #customizeStyledLabel}.
 */
public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {
    public StyledTableCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Fills the label for a cell; shows the value's converted text here.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        clearStyleRanges();
        setIcon(null);
        String text = value == null ? "" : ObjectConverterManager.toString(value);
        setText(text == null ? "" : text);
    }
}
