/*
 * Shows a BorderSides value as four check boxes in one panel. When editing starts, the boxes are
 * loaded from the cell value. When the table asks for the result, a fresh BorderSides is built
 * from the box states. The box labels are the side names of BorderSidesConverter, so the editor
 * and the text form of the value use the same words.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.runtime.beans.formcomponents.BorderSides;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the sides of a border with one check box per side.
 */
public class BorderSidesCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JCheckBox topCheckBox = new JCheckBox(BorderSidesConverter.TOP);
    private final JCheckBox leftCheckBox = new JCheckBox(BorderSidesConverter.LEFT);
    private final JCheckBox bottomCheckBox = new JCheckBox(BorderSidesConverter.BOTTOM);
    private final JCheckBox rightCheckBox = new JCheckBox(BorderSidesConverter.RIGHT);
    /**
     * The panel is the single component returned for every edited cell, with two pixels of inset
     * on the left and right.
     */
    private final JPanel panel = new JPanel(new MigLayout("insets 0 2 0 2, gap 4"));

    public BorderSidesCellEditor() {
        // This order sets the order of the boxes in the panel and matches the order in which the
        // converter lists the sides.
        for (JCheckBox checkBox : new JCheckBox[]{topCheckBox, leftCheckBox, bottomCheckBox, rightCheckBox}) {
            // Non-opaque boxes let the panel's background show through behind them.
            checkBox.setOpaque(false);
            panel.add(checkBox);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null or foreign value is replaced by a new BorderSides, so the boxes still get a state
        // to show.
        BorderSides sides = value instanceof BorderSides ? (BorderSides)value : new BorderSides();
        topCheckBox.setSelected(sides.isTop());
        leftCheckBox.setSelected(sides.isLeft());
        bottomCheckBox.setSelected(sides.isBottom());
        rightCheckBox.setSelected(sides.isRight());
        // The panel takes the table's selection color, so the edited row keeps looking selected.
        panel.setBackground(table.getSelectionBackground());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // A new object on each call keeps the returned value from sharing state with the value
        // that was passed in.
        BorderSides sides = new BorderSides();
        sides.setTop(topCheckBox.isSelected());
        sides.setLeft(leftCheckBox.isSelected());
        sides.setBottom(bottomCheckBox.isSelected());
        sides.setRight(rightCheckBox.isSelected());
        return sides;
    }
}
