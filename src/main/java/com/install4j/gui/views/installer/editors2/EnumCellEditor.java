/*
 * A combo box lists the converter's objects and draws them with EnumCellRenderer, so the drop-down
 * looks like the cell. When editing starts, the box is set to the cell value. The item that is
 * selected at the end is the edited value.
 */
package com.install4j.gui.views.installer.editors2;

import com.jidesoft.converter.EnumConverter;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Selects a value of an enumeration from a drop-down list that shows the labels and icons of
 * EnumCellRenderer. Choosing a value ends editing.
 */
public class EnumCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final EnumConverter converter;
    private final JComboBox<Object> comboBox;

    public EnumCellEditor(EnumConverter converter, CellStyle cellStyle) {
        // Passing no icon map is fine, because EnumCellRenderer treats null as no icons.
        this(converter, null, cellStyle);
    }

    public EnumCellEditor(EnumConverter converter, Map<Object, Icon> icons, CellStyle cellStyle) {
        this.converter = converter;
        comboBox = new JComboBox<>(converter.getObjects());
        comboBox.setRenderer(new EnumCellRenderer(converter, icons, cellStyle));
        comboBox.addActionListener(e -> {
            // setSelectedItem in getTableCellEditorComponent can also fire "comboBoxChanged". The
            // isShowing check ignores that event while the box is not yet on screen, so editing is
            // stopped only by a choice made in the visible box.
            if ("comboBoxChanged".equals(e.getActionCommand()) && comboBox.isShowing()) {
                stopCellEditing();
            }
        });
    }

    public EnumConverter getConverter() {
        return converter;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }
}
