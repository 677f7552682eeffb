// Stands in for ContextSensitiveCellRenderer of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a value as the text that the converter for its type and converter context gives.
 */
public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {
    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private Class<?> type;
    private ConverterContext converterContext;

    public ContextSensitiveCellRenderer() {
    }

    public ContextSensitiveCellRenderer(Class<?> type, ConverterContext converterContext) {
        this.type = type;
        this.converterContext = converterContext;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    /**
     * Returns the border of a cell without focus.
     */
    public static Border getNoFocusBorder() {
        Border border = UIManager.getBorder("Table.cellNoFocusBorder");
        return border != null ? border : NO_FOCUS_BORDER;
    }

    /**
     * Gives the component the table's colours and font for the cell's selection state, and the
     * focus border if the cell has the focus.
     */
    public static void installColorFontAndBorder(JTable table, JComponent component, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        } else {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }
        component.setFont(table.getFont());
        if (hasFocus) {
            Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
            component.setBorder(focusBorder != null ? focusBorder : BorderFactory.createLineBorder(Color.GRAY));
        } else {
            component.setBorder(getNoFocusBorder());
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        return this;
    }

    @Override
    protected void setValue(Object value) {
        if (value == null) {
            setText("");
        } else {
            String text = ObjectConverterManager.toString(value, type != null ? type : value.getClass(), converterContext);
            setText(text == null ? "" : text);
        }
    }
}
