/*
 * Renders a cell value as text on one line: null shows as empty, otherwise the converter's text
 * when one is set, else toString, then DisplayTexts flattens line breaks and HTML.
 */
package com.ejt.framework.gui.properties;

import com.jidesoft.converter.ObjectConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a value as the text its converter gives, on a single line.
 */
public class ConverterProperty extends DefaultTableCellRenderer {

    private ObjectConverter converter;

    public ConverterProperty() {
    }

    public ConverterProperty(ObjectConverter converter) {
        this.converter = converter;
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    @Override
    protected void setValue(Object value) {
        String text;
        if (value == null) {
            text = "";
        } else if (converter != null) {
            // The converter gets no context; if it returns null, the cell shows empty text.
            text = converter.toString(value, null);
        } else {
            text = value.toString();
        }
        setText(DisplayTexts.toSingleLine(text == null ? "" : text));
    }
}
