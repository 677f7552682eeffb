// Stands in for PropertyTable of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does
// not contain.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits the rows of a {@link PropertyTableModel}: names indented by level with an
 * expand handle, category rows in bold, and values with the renderer and editor of each
 * property or, if it has none, the ones registered for its type and editor context. Clicking the
 * handle or double-clicking a name expands or collapses the row.
 */
public class PropertyTable extends TreeTable {
    // Width of one indentation level and of the expand handle, in pixels.
    private static final int INDENT = 14;

    private final NameRenderer nameRenderer = new NameRenderer();

    public PropertyTable() {
        this(new PropertyTableModel<>(new ArrayList<>()));
    }

    public PropertyTable(PropertyTableModel<?> model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(Math.max(getRowHeight(), 20));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toggleAt(e);
            }
        });
    }

    /**
     * Returns the model, or null if the model is not a property table model.
     */
    public PropertyTableModel<?> getPropertyTableModel() {
        return getModel() instanceof PropertyTableModel ? (PropertyTableModel<?>)getModel() : null;
    }

    /**
     * Returns the property shown at the view index, or null.
     */
    public Property getPropertyAt(int rowIndex) {
        Row row = getRowAt(rowIndex);
        return row instanceof Property ? (Property)row : null;
    }

    /**
     * Expands the ancestors of the property, then selects it.
     */
    public void setSelectedProperty(Property property) {
        for (Property p = property.getParent(); p != null; p = p.getParent()) {
            p.setExpanded(true);
        }
        setSelectedRow(property);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null) {
            return super.getCellRenderer(row, column);
        }
        if (column == 0 || property.isCategoryRow()) {
            return nameRenderer;
        }
        TableCellRenderer renderer = property.getTableCellRenderer();
        if (renderer == null) {
            Class<?> type = property.getType() != null ? property.getType() : Object.class;
            renderer = CellRendererManager.getRenderer(type, property.getEditorContext());
            if (renderer instanceof ContextSensitiveCellRenderer) {
                ((ContextSensitiveCellRenderer)renderer).setType(type);
                ((ContextSensitiveCellRenderer)renderer).setConverterContext(property.getConverterContext());
            }
        }
        return renderer;
    }

    /**
     * Returns the property's editor for the value column. A property without one gets the
     * editor registered for its type and editor context, which it keeps; if there is none, the
     * value is not edited.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null || column != 1) {
            return super.getCellEditor(row, column);
        }
        CellEditor editor = property.getCellEditor();
        if (!(editor instanceof TableCellEditor) && property.getType() != null) {
            editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
            property.setCellEditor(editor);
        }
        if (editor instanceof ContextSensitiveCellEditor && property.getConverterContext() != null) {
            ((ContextSensitiveCellEditor)editor).setConverterContext(property.getConverterContext());
        }
        if (editor instanceof TableCellEditor) {
            return (TableCellEditor)editor;
        }
        return property.getType() != null ? null : super.getCellEditor(row, column);
    }

    private void toggleAt(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return;
        }
        Property property = getPropertyAt(row);
        if (property == null || !property.hasChildren() || !property.isExpandable()) {
            return;
        }
        Rectangle cell = getCellRect(row, column, false);
        int handleEnd = cell.x + (property.getLevel() + 1) * INDENT;
        if (e.getClickCount() == 2 || e.getX() < handleEnd) {
            property.setExpanded(!property.isExpanded());
            setSelectedRow(property);
        }
    }

    /**
     * Renders the name column, and the whole of category rows.
     */
    private static class NameRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Property property = ((PropertyTable)table).getPropertyAt(row);
            Font font = table.getFont();
            if (property.isCategoryRow()) {
                setFont(font.deriveFont(Font.BOLD));
                if (!isSelected) {
                    setBackground(UIManager.getColor("Panel.background"));
                }
            } else {
                setFont(font);
            }
            if (table.convertColumnIndexToModel(column) != 0) {
                setText("");
                setIcon(null);
                return this;
            }
            setText(property.getDisplayName());
            setIcon(property.hasChildren() ? new HandleIcon(property.isExpanded()) : new HandleIcon(null));
            setBorder(BorderFactory.createEmptyBorder(0, property.getLevel() * INDENT, 0, 0));
            return this;
        }
    }

    /**
     * The expand handle of the look and feel's trees, or an empty space of the same width.
     */
    private static class HandleIcon implements Icon {
        private final Icon icon;

        HandleIcon(Boolean expanded) {
            icon = expanded == null ? null : UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (icon != null) {
                icon.paintIcon(c, g, x + (INDENT - icon.getIconWidth()) / 2, y + (getIconHeight() - icon.getIconHeight()) / 2);
            }
        }

        @Override
        public int getIconWidth() {
            return INDENT;
        }

        @Override
        public int getIconHeight() {
            return icon != null ? Math.max(icon.getIconHeight(), 1) : 1;
        }
    }
}
