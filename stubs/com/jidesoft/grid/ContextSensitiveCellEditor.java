// Stands in for ContextSensitiveCellEditor of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for values of one type that turns values into text and back with the
 * converter for the type and converter context.
 */
public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * The border of the components that edit a cell.
     */
    public static final Border DEFAULT_CELL_EDITOR_BORDER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    private Class<?> type;
    private ConverterContext converterContext;
    private ObjectConverter converter;

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    /**
     * Returns the converter that was set, else the one registered for the type and converter
     * context, or null.
     */
    public ObjectConverter getConverter() {
        if (converter != null) {
            return converter;
        }
        return type == null ? null : ObjectConverterManager.getConverter(type, converterContext);
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    /**
     * Returns the text shown for a value; null gives an empty text.
     */
    protected String toText(Object value) {
        if (value == null) {
            return "";
        }
        ObjectConverter c = getConverter();
        String text = c != null ? c.toString(value, converterContext) : value.toString();
        return text == null ? "" : text;
    }

    /**
     * Returns the value for an edited text, or null if the text does not convert.
     */
    protected Object fromText(String text) {
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        if (text.isEmpty()) {
            return null;
        }
        ObjectConverter c = getConverter();
        return c == null ? null : c.fromString(text, converterContext);
    }
}
