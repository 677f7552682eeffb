// Stands in for Property of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does not
// contain.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A row of a property table: a named value with its type, description, category, editor and
 * renderer, and child properties. Column 0 shows the name, column 1 the value. Changes of the
 * children or of the expansion are shown at once by the property table model that holds the
 * property.
 */
public abstract class Property implements ExpandableRow {
    private String name;
    private String displayName;
    private String description;
    private String category;
    private Class<?> type;
    private EditorContext editorContext;
    private ConverterContext converterContext;
    private boolean editable = true;
    private boolean categoryRow;
    private boolean expanded = true;
    private boolean expandable = true;
    private CellEditor cellEditor;
    private TableCellRenderer tableCellRenderer;
    private Property parent;
    private final List<Property> children = new ArrayList<>();
    // The model that shows this property, or null.
    private PropertyTableModel<?> tableModel;

    protected Property() {
    }

    protected Property(String name) {
        this.name = name;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Returns whether the property holds a value.
     */
    public boolean hasValue() {
        return getValue() != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name shown in the table; the name if no display name was set.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the category under which the model groups the property if it is top-level; null
     * for none.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns whether the row is a category header: shown across the table, without a value.
     */
    public boolean isCategoryRow() {
        return categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    /**
     * Returns the editor set for the value, or null to use the one registered for type and
     * editor context.
     */
    public CellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    /**
     * Returns the renderer set for the value, or null to use the one registered for type and
     * editor context.
     */
    public TableCellRenderer getTableCellRenderer() {
        return tableCellRenderer;
    }

    public void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
        this.tableCellRenderer = tableCellRenderer;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return columnIndex == 0 ? getDisplayName() : getValue();
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        if (columnIndex == 1) {
            setValue(value);
        }
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return columnIndex == 1 && isEditable() && !isCategoryRow();
    }

    @Override
    public Class<?> getCellClassAt(int columnIndex) {
        return columnIndex == 1 ? type : String.class;
    }

    @Override
    public EditorContext getEditorContextAt(int columnIndex) {
        return columnIndex == 1 ? editorContext : null;
    }

    @Override
    public ConverterContext getConverterContextAt(int columnIndex) {
        return columnIndex == 1 ? converterContext : null;
    }

    /**
     * Returns the parent property, which may be a category row, or null for a top-level property.
     */
    @Override
    public Property getParent() {
        return parent;
    }

    /**
     * Sets the parent, which must be a property or null. The parent's child list is not changed.
     */
    @Override
    public void setParent(Expandable parent) {
        this.parent = (Property)parent;
    }

    /**
     * Returns the number of ancestors: 0 for a top-level property.
     */
    @Override
    public int getLevel() {
        int level = 0;
        for (Property p = parent; p != null; p = p.getParent()) {
            level++;
        }
        return level;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            structureChanged();
        }
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Returns the live list of child properties.
     */
    @Override
    public List<Property> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<?> newChildren) {
        detachChildren();
        if (newChildren != null) {
            for (Object child : newChildren) {
                insert(children.size(), child);
            }
        }
        structureChanged();
    }

    /**
     * Inserts the children at the index; -1 or an index out of range appends them.
     */
    public void addChildren(int index, List<? extends Property> newChildren) {
        int at = index < 0 || index > children.size() ? children.size() : index;
        for (Property child : newChildren) {
            insert(at++, child);
        }
        structureChanged();
    }

    @Override
    public Object addChild(Object child) {
        return addChild(-1, child);
    }

    /**
     * Inserts the child, which must be a property, at the index; -1 or an index out of range
     * appends it.
     */
    @Override
    public Object addChild(int index, Object child) {
        insert(index < 0 || index > children.size() ? children.size() : index, child);
        structureChanged();
        return child;
    }

    @Override
    public Object removeChild(Object child) {
        if (children.remove(child)) {
            Property property = (Property)child;
            property.parent = null;
            property.setTableModel(null);
            structureChanged();
        }
        return child;
    }

    @Override
    public void removeAllChildren() {
        detachChildren();
        structureChanged();
    }

    @Override
    public int getChildIndex(Object child) {
        return children.indexOf(child);
    }

    @Override
    public Object getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    PropertyTableModel<?> getTableModel() {
        return tableModel;
    }

    /**
     * Attaches this property and its descendants to the model that shows them.
     */
    void setTableModel(PropertyTableModel<?> tableModel) {
        this.tableModel = tableModel;
        for (Property child : children) {
            child.setTableModel(tableModel);
        }
    }

    private void insert(int index, Object child) {
        Property property = (Property)child;
        children.add(index, property);
        property.parent = this;
        property.setTableModel(tableModel);
    }

    private void detachChildren() {
        for (Property child : children) {
            child.parent = null;
            child.setTableModel(null);
        }
        children.clear();
    }

    private void structureChanged() {
        if (tableModel != null) {
            tableModel.refresh();
        }
    }
}
