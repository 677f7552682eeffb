package com.install4j.gui.views.installer.editors2;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a value of an enumeration with the label of its converter and an optional icon. The cell
 * style may show the label as styled text and change it per value; a null style shows plain
 * labels.
 */
public class EnumCellRenderer extends StyledLabel implements TableCellRenderer, ListCellRenderer<Object> {
    private final EnumConverter converter;
    private final Map<Object, Icon> icons;
    private final CellStyle cellStyle;

    public EnumCellRenderer(EnumConverter converter, CellStyle cellStyle) {
        this(converter, null, cellStyle);
    }

    /**
     * @param icons the icons of the values; values without an icon are shown as text only
     */
    public EnumCellRenderer(EnumConverter converter, Map<Object, Icon> icons, CellStyle cellStyle) {
        this.converter = converter;
        this.icons = icons == null ? Collections.emptyMap() : icons;
        this.cellStyle = cellStyle;
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        configure(value);
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setEnabled(table.isEnabled());
        return this;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        configure(value);
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setEnabled(list.isEnabled());
        return this;
    }

    /**
     * Returns the label of the value after the cell style has customized it.
     */
    public String getLabel(Object value) {
        String label = converter.toString(value, converter.getContext());
        if (label == null) {
            label = value == null ? "" : value.toString();
        }
        return cellStyle == null ? label : cellStyle.customizeLabel(value, label);
    }

    private void configure(Object value) {
        String label = getLabel(value);
        if (cellStyle != null && cellStyle.isStyledLabel()) {
            StyledLabelBuilder.setStyledText(this, label);
        } else {
            clearStyleRanges();
            setText(label);
        }
        setIcon(icons.get(value));
    }
}
