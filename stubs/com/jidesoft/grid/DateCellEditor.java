// Stands in for DateCellEditor of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does
// not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.DateConverter;

import java.util.Date;

/**
 * Edits a date as text. In {@link #DATETIME_CONTEXT} the text holds date and time.
 */
public class DateCellEditor extends TextFieldCellEditor {
    /**
     * The editor context of dates that carry a time of day.
     */
    public static final EditorContext DATETIME_CONTEXT = new EditorContext("DateTime");

    public DateCellEditor(EditorContext context) {
        super(Date.class);
        setConverterContext(DATETIME_CONTEXT.equals(context) ? DateConverter.DATETIME_CONTEXT : DateConverter.DATE_CONTEXT);
    }
}
