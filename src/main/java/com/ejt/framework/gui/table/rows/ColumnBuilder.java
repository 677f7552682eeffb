package com.ejt.framework.gui.table.rows;

import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellRenderer;

/**
 * Describes a table column: its name, value type, width, editor context, whether its cells can
 * be edited and the class of its renderer. The setters return the builder for chaining.
 */
public class ColumnBuilder {

    private String name = "";
    private Class<?> type = Object.class;
    private int width = -1;
    private EditorContext editorContext;
    private boolean editable;
    private Class<? extends TableCellRenderer> rendererClass;

    public ColumnBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ColumnBuilder type(Class<?> type) {
        this.type = type;
        return this;
    }

    /**
     * Sets the preferred width in pixels; a negative width leaves the table's default.
     */
    public ColumnBuilder width(int width) {
        this.width = width;
        return this;
    }

    public ColumnBuilder editorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public ColumnBuilder editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * Sets the renderer class. It needs a public constructor that takes the table view, or one
     * without arguments.
     */
    public ColumnBuilder rendererClass(Class<? extends TableCellRenderer> rendererClass) {
        this.rendererClass = rendererClass;
        return this;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public Class<? extends TableCellRenderer> getRendererClass() {
        return rendererClass;
    }
}
