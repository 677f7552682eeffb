/*
 * Adapts one language entry to a two-column table row: a read-only language name and an editable
 * path to a custom localization file. Reads and writes go straight to the wrapped entry, so an
 * edit in the table changes the entry at once.
 */
package com.install4j.gui.views.languages.model;

import com.ejt.framework.gui.table.rows.ColumnBuilder;
import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowModel;
import com.exe4j.config.language.LanguageEntry;
import com.exe4j.config.language.Language;

/**
 * Row of the table of additional languages: the language and the file with its custom messages.
 */
public class LanguageRow extends RowModel<LanguageRow.Column> {

    /**
     * The columns of the table of additional languages.
     */
    public enum Column implements ColumnDefinition {
        /**
         * Read-only with a width of 200; the localization file column is the only editable one.
         */
        LANGUAGE(new ColumnBuilder().name("Language").type(String.class).editable(false).width(200)),
        LOCALIZATION_FILE(new ColumnBuilder().name("Custom localization file").type(String.class).editable(true));

        private final ColumnBuilder descriptor;

        Column(ColumnBuilder descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public ColumnBuilder getDescriptor() {
            return descriptor;
        }
    }

    private final LanguageEntry entry;

    public LanguageRow(LanguageEntry entry) {
        this.entry = entry;
    }

    public LanguageEntry getEntry() {
        return entry;
    }

    public Language getLanguage() {
        return entry.getLanguage();
    }

    @Override
    protected Object getValue(Column column) {
        switch (column) {
            case LANGUAGE:
                // String.valueOf turns a missing language into the text null instead of throwing.
                return String.valueOf(entry.getLanguage());
            case LOCALIZATION_FILE:
                return entry.getLocalizationFile(false);
            default:
                throw new IllegalArgumentException(column.toString());
        }
    }

    @Override
    protected void setValue(Object value, Column column) {
        if (column == Column.LOCALIZATION_FILE) {
            // Null is stored as an empty string and other values are trimmed, so "  de.xml "
            // becomes "de.xml"; edits aimed at the language column are ignored.
            entry.setLocalizationFile(value == null ? "" : value.toString().trim());
        }
    }

    @Override
    protected Class<Column> getColumnType() {
        return Column.class;
    }
}
