package com.ejt.framework.gui.renderer;

import com.jidesoft.grid.Row;
import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Styled label that renders the cells of table rows. Subclasses fill the label in
 * {@link #customizeStyledLabel}.
 */
public class RowRendererComponent extends StyledLabel implements TableCellRenderer {

    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private boolean enabledAll = true;

    public RowRendererComponent() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        prepare(table, isSelected, hasFocus);
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        if (!enabledAll) {
            setEnabled(false);
        }
        return this;
    }

    /**
     * Fills the label for a cell. Shows the value's string form here.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        clearStyleRanges();
        setIcon(null);
        setText(value == null ? "" : value.toString());
    }

    /**
     * Enables or disables the rendering of all cells; disabled cells are drawn greyed out.
     */
    public void setEnabledAll(boolean enabledAll) {
        this.enabledAll = enabledAll;
        setEnabled(enabledAll);
    }

    public boolean isEnabledAll() {
        return enabledAll;
    }

    /**
     * Fills the label for a row in the given cell context, for example to measure it.
     */
    public void updateAll(RendererContext context, Row row) {
        prepare(context.getTable(), context.isSelected(), context.isFocused());
        customizeStyledLabel(context.getTable(), row, context.isSelected(), context.isFocused(), context.getRow(), context.getColumn());
        if (!enabledAll) {
            setEnabled(false);
        }
    }

    /**
     * Updates the look after a change of settings or of the look and feel.
     */
    public void refreshAll() {
        updateUI();
        invalidate();
        repaint();
    }

    private void prepare(JTable table, boolean isSelected, boolean hasFocus) {
        setEnabled(true);
        if (table != null) {
            setFont(table.getFont());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        }
        Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        setBorder(hasFocus && focusBorder != null ? focusBorder : NO_FOCUS_BORDER);
    }
}
