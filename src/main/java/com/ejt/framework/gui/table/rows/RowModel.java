package com.ejt.framework.gui.table.rows;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a {@link RowTableModel} whose columns are the constants of an enum that implements
 * {@link ColumnDefinition}. A row may hold child rows, which a tree table shows below it.
 * Subclasses supply the values of the columns by overriding one of the value getters, and the
 * column enum by overriding one of the type getters.
 */
public abstract class RowModel<T extends Enum<T> & ColumnDefinition> implements ExpandableRow {

    private Expandable parent;
    private final List<Object> children = new ArrayList<>();
    private boolean expanded = true;
    private boolean expandable = true;

    /**
     * Returns the column enum. Falls back to {@link #getUidClass()}.
     */
    protected Class<T> getColumnType() {
        return getUidClass();
    }

    /**
     * Same as {@link #getColumnType()}, to which it falls back.
     */
    protected Class<T> getUidClass() {
        return getColumnType();
    }

    /**
     * Returns the value of a column. Falls back to {@link #getColumnValue(Enum)}.
     */
    protected Object getValue(T column) {
        return getColumnValue(column);
    }

    /**
     * Returns the value of a column. Falls back to {@link #getValueFor(Enum)}.
     */
    protected Object getColumnValue(T column) {
        return getValueFor(column);
    }

    /**
     * Returns the value of a column. Falls back to {@link #getValue(Enum)}.
     */
    protected Object getValueFor(T column) {
        return getValue(column);
    }

    /**
     * Stores an edited value. Falls back to {@link #setColumnValue(Object, Enum)}.
     */
    protected void setValue(Object value, T column) {
        setColumnValue(value, column);
    }

    /**
     * Stores an edited value. Falls back to {@link #setValue(Object, Enum)}.
     */
    protected void setColumnValue(Object value, T column) {
        setValue(value, column);
    }

    /**
     * Checks an edited value before it is stored. Falls back to
     * {@link #validateColumnValue(Object, Object, Enum, RowTableModel)}.
     */
    protected ValidationResult validate(Object oldValue, Object newValue, T column, RowTableModel tableModel) {
        return validateColumnValue(oldValue, newValue, column, tableModel);
    }

    /**
     * Checks an edited value before it is stored; accepts every value here.
     */
    protected ValidationResult validateColumnValue(Object oldValue, Object newValue, T column, RowTableModel tableModel) {
        return ValidationResult.OK;
    }

    /**
     * Checks the value for the column at the index.
     */
    public ValidationResult validateValueAt(Object oldValue, Object newValue, int columnIndex, RowTableModel tableModel) {
        return validate(oldValue, newValue, getColumn(columnIndex), tableModel);
    }

    /**
     * Returns the column constant at the index.
     */
    public T getColumn(int columnIndex) {
        return getColumnType().getEnumConstants()[columnIndex];
    }

    /**
     * Returns whether the cells of this row may be edited.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Returns whether the user may remove this row.
     */
    public boolean isRemovable() {
        return true;
    }

    /**
     * Returns whether the user may move this row.
     */
    public boolean isMovable() {
        return true;
    }

    /**
     * Returns whether this row keeps its position among its siblings.
     */
    public boolean isFixedPosition() {
        return !isMovable();
    }

    /**
     * Returns the sibling after this row, or null.
     */
    public Object getNextSibling() {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this);
        return index >= 0 && index + 1 < parent.getChildrenCount() ? parent.getChildAt(index + 1) : null;
    }

    /**
     * Returns the sibling before this row, or null.
     */
    public Object getPreviousSibling() {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this);
        return index > 0 ? parent.getChildAt(index - 1) : null;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return getValue(getColumn(columnIndex));
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        setValue(value, getColumn(columnIndex));
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return isEditable() && getColumn(columnIndex).getColumnBuilder().isEditable();
    }

    @Override
    public Class<?> getCellClassAt(int columnIndex) {
        return getColumn(columnIndex).getColumnBuilder().getType();
    }

    @Override
    public EditorContext getEditorContextAt(int columnIndex) {
        return getColumn(columnIndex).getColumnBuilder().getEditorContext();
    }

    @Override
    public ConverterContext getConverterContextAt(int columnIndex) {
        return null;
    }

    @Override
    public Expandable getParent() {
        return parent;
    }

    @Override
    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    /**
     * Returns the depth of this row: -1 for a root without parent, 0 for its children.
     */
    @Override
    public int getLevel() {
        int level = -1;
        for (Expandable ancestor = parent; ancestor != null; ancestor = ancestor.getParent()) {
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
        this.expanded = expanded;
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public List<?> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<?> newChildren) {
        removeAllChildren();
        if (newChildren != null) {
            for (Object child : newChildren) {
                addChild(child);
            }
        }
    }

    @Override
    public Object addChild(Object child) {
        return addChild(children.size(), child);
    }

    /**
     * Inserts the child at the index; an index out of range appends it.
     */
    @Override
    public Object addChild(int index, Object child) {
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        if (child instanceof ExpandableRow) {
            ((ExpandableRow)child).setParent(this);
        } else if (child instanceof RowModel) {
            ((RowModel<?>)child).setParent(this);
        }
        return child;
    }

    @Override
    public Object removeChild(Object child) {
        if (children.remove(child) && child instanceof ExpandableRow) {
            ((ExpandableRow)child).setParent(null);
        }
        return child;
    }

    @Override
    public void removeAllChildren() {
        for (Object child : new ArrayList<>(children)) {
            removeChild(child);
        }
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
}
