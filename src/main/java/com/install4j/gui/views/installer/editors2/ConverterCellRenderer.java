/*
 * Hands the converter's text for a value to the default renderer, which paints it as a label with
 * the table's usual colors and selection highlighting.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.PropertyConverter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell value as the text of a property converter of a bean info.
 */
public class ConverterCellRenderer extends DefaultTableCellRenderer {
    private final PropertyConverter propertyConverter;

    public ConverterCellRenderer(PropertyConverter propertyConverter) {
        this.propertyConverter = propertyConverter;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value gives empty text without calling the converter. The converted string, not
        // the raw value, is passed on, so the default renderer never shows the value's own
        // toString.
        String text = value == null ? "" : propertyConverter.toString(value);
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
