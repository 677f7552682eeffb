/*
 * Adapts one KeyValuePair to a table row, reading and writing its key and value by column and
 * validating new keys. Writes go straight to the wrapped pair. Only when the new value differs do
 * they notify the owning table model, which forwards the change to the customizer panel so
 * isModified becomes true. Key validation rejects blank keys and, when the model forbids
 * duplicates, keys already present in any row.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.keyvalue;

import com.ejt.framework.gui.table.rows.RowModel;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.install4j.runtime.beans.KeyValuePair;
import com.jidesoft.validation.ValidationResult;

public class KeyValueRow extends RowModel<KeyValueColumn> {
    private KeyValuePair pair;
    private KeyValueTableModel owner;

    public KeyValueRow(KeyValuePair pair, KeyValueTableModel owner) {
        this.pair = pair;
        this.owner = owner;
    }

    public KeyValuePair getPair() {
        return pair;
    }

    @Override
    protected Object getColumnValue(KeyValueColumn column) {
        switch (column) {
            case KEY:
                return pair.getKey();
            case VALUE:
                return pair.getValue();
            default:
                // Reached only by a column constant that has no case here.
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setColumnValue(Object value, KeyValueColumn column) {
        switch (column) {
            case KEY:
                // Setting an equal value, for example confirming an unchanged cell, leaves the
                // pair alone and does not mark the customizer modified.
                if (!pair.getKey().equals(value)) {
                    pair.setKey((String) value);
                    owner.modified();
                }
                break;
            case VALUE:
                if (!pair.getValue().equals(value)) {
                    pair.setValue((String) value);
                    owner.modified();
                }
                break;
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected ValidationResult validateColumnValue(Object oldValue, Object newValue, KeyValueColumn column, RowTableModel tableModel) {
        switch (column) {
            case KEY:
                String name = (String) newValue;
                String trimmedName = name.trim();
                if (trimmedName.length() == 0) {
                    // Example: a key of three spaces trims to length 0 and is rejected with a
                    // message built from the key label, "The key must not be empty." for the
                    // default label.
                    return new ValidationResult(0, false, 1, "The " + owner.getKeyLabel().toLowerCase() + " must not be empty.");
                } else if (!name.equals(oldValue) && !owner.allowsDuplicates() && owner.containsKey(trimmedName)) {
                    return new ValidationResult(0, false, 1, "This " + owner.getKeyLabel().toLowerCase() + " name already exists.");
                }
        }
        // The VALUE column has no case, so any value text, including empty text, passes.
        return ValidationResult.OK;
    }

    @Override
    protected Class<KeyValueColumn> getColumnType() {
        return KeyValueColumn.class;
    }
}
