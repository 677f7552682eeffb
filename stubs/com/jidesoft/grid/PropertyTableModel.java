// Stands in for PropertyTableModel of JIDE's commercial grid (com.jidesoft.grid), which jide-oss
// does not contain.
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table model of a property table: column 0 is the name, column 1 the value. Top-level
 * properties with a category are grouped under a category row of that name, in the order in
 * which the categories first occur; category rows and properties without a category stay
 * top-level. A value edited in the table is reported to the property change listeners with the
 * model as source and the property's name.
 */
public class PropertyTableModel<T extends Property> extends TreeTableModel {
    private List<T> originalProperties = new ArrayList<>();
    // Category rows and properties without a category, in display order.
    private final List<Property> topRows = new ArrayList<>();
    // The shown rows: the top rows and the descendants of expanded rows, in pre-order.
    private final List<Property> rows = new ArrayList<>();
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public PropertyTableModel(List<T> properties) {
        setOriginalProperties(properties);
    }

    /**
     * Returns the properties the model was given, without the category rows it made.
     */
    public List<T> getProperties() {
        return originalProperties;
    }

    /**
     * Shows these properties, grouped by category.
     */
    public void setOriginalProperties(List<T> properties) {
        for (Property row : topRows) {
            if (row instanceof CategoryRow) {
                for (Property child : row.getChildren()) {
                    child.setParent(null);
                }
            }
            row.setTableModel(null);
        }
        topRows.clear();
        originalProperties = new ArrayList<>(properties);
        Map<String, CategoryRow> categories = new LinkedHashMap<>();
        for (T property : originalProperties) {
            String category = property.getCategory();
            if (property.isCategoryRow() || category == null || category.isEmpty()) {
                topRows.add(property);
            } else {
                CategoryRow categoryRow = categories.get(category);
                if (categoryRow == null) {
                    categoryRow = new CategoryRow(category);
                    categories.put(category, categoryRow);
                    topRows.add(categoryRow);
                }
                categoryRow.addChild(property);
            }
        }
        for (Property row : topRows) {
            row.setTableModel(this);
        }
        refresh();
    }

    /**
     * Replaces the children of a property of this model; the shown rows follow.
     */
    public void setChildren(Property parent, List<? extends Property> children) {
        parent.setChildren(children);
    }

    /**
     * Recomputes the shown rows after the properties changed.
     */
    public void refresh() {
        rows.clear();
        for (Property row : topRows) {
            addShown(row);
        }
        fireTableDataChanged();
    }

    private void addShown(Property property) {
        rows.add(property);
        if (property.isExpanded()) {
            for (Property child : property.getChildren()) {
                addShown(child);
            }
        }
    }

    /**
     * Returns the property shown at the model index, or null.
     */
    public Property getPropertyAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    /**
     * Returns the top-level rows: category rows and properties without a category.
     */
    @Override
    public Object getRoot() {
        return Collections.unmodifiableList(topRows);
    }

    @Override
    public Row getRowAt(int rowIndex) {
        return getPropertyAt(rowIndex);
    }

    @Override
    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    @Override
    public void setExpanded(ExpandableRow row, boolean expanded) {
        row.setExpanded(expanded);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        return property == null ? null : property.getValueAt(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        return property != null && property.isCellEditable(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        if (property == null || columnIndex != 1) {
            return;
        }
        Object oldValue = property.getValue();
        property.setValue(value);
        fireTableCellUpdated(rowIndex, columnIndex);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, property.getName(), oldValue, value));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The header row of a category; it has no value.
     */
    private static class CategoryRow extends Property {
        CategoryRow(String name) {
            super(name);
            setCategory(name);
            setCategoryRow(true);
            setEditable(false);
        }

        @Override
        public Object getValue() {
            return null;
        }

        /**
         * Ignores the value: a category has none.
         */
        @Override
        public void setValue(Object value) {
        }
    }
}
