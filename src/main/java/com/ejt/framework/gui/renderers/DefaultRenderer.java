package com.ejt.framework.gui.renderers;

import com.ejt.framework.gui.properties.DisplayTexts;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a value on a single line, with the full text as tooltip.
 */
public class DefaultRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        super.getTableCellRendererComponent(table, DisplayTexts.toSingleLine(text), isSelected, hasFocus, row, column);
        setToolTipText(text.isEmpty() ? null : text);
        return this;
    }
}
