/*
 * Table model behind the key/value customizer: it wraps each KeyValuePair in a KeyValueRow,
 * supplies column definitions and labels, and forwards row changes to the owning
 * ModificationListener. setEntries keeps the given list and builds rows from it. Rows can then be
 * added or edited, and commitEntries rewrites that same list from the current rows. Sorting is
 * disabled, so the displayed row order is the order written back. The label fields let the panel
 * rename the row type and the column headers.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.keyvalue;

import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.ejt.framework.util.ModificationListener;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class KeyValueTableModel extends RowTableModel<KeyValueRow> {
    private ModificationListener owner;
    /**
     * The caller's list object is kept, and commitEntries clears and refills it in row order.
     */
    private List<KeyValuePair> entries;
    private String keyLabel;
    private String singularLabel;
    private String pluralLabel;
    private String valueLabel;
    private boolean allowDuplicates;

    public KeyValueTableModel(ModificationListener owner, String singularLabel, String pluralLabel, String keyLabel, String valueLabel, boolean allowDuplicates) {
        super(null);
        this.owner = owner;
        this.singularLabel = singularLabel;
        this.pluralLabel = pluralLabel;
        this.keyLabel = keyLabel;
        this.valueLabel = valueLabel;
        this.allowDuplicates = allowDuplicates;
        // All fields are assigned before initTable, so anything it calls on this model already
        // sees the configured labels.
        initTable();
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setEntries(List<KeyValuePair> entries) {
        this.entries = entries;
        List<KeyValueRow> entryRows = new ArrayList<KeyValueRow>();
        // A null list throws NullPointerException here, and an empty list yields an empty table.
        for (KeyValuePair pair : entries) {
            entryRows.add(new KeyValueRow(pair, this));
        }
        setRows(entryRows);
    }

    public List<KeyValuePair> getEntries() {
        return entries;
    }

    public void commitEntries() {
        // Ends an active cell edit first so its pending value reaches the pair before the rows are
        // read.
        stopEditing();
        List<KeyValueRow> rows = getRows();
        // The list is rebuilt wholly from getRows, so rows no longer in the table drop out and
        // newly added rows appear.
        entries.clear();
        for (KeyValueRow row : rows) {
            entries.add(row.getPair());
        }
    }

    @Override
    public ColumnDefinition[] getColumnDefinitions() {
        return KeyValueColumn.values();
    }

    @Override
    public String getRowTypeName(boolean plural) {
        // When no label was supplied for the requested form, the superclass naming is used
        // instead.
        String label = plural ? pluralLabel : singularLabel;
        if (label != null) {
            return label;
        }
        return super.getRowTypeName(plural);
    }

    @Override
    protected boolean isSortingEnabled() {
        return false;
    }

    @Override
    public void modified() {
        owner.modified();
    }

    @Override
    public void addNewRow() {
        KeyValuePair pair = new KeyValuePair();
        KeyValueRow keyValueRow = new KeyValueRow(pair, this);
        addRow(keyValueRow);
        // Opens an editor on column 0, the key, so the user types the key of the new pair right
        // away.
        startEditing(keyValueRow, 0, true, RowTableModel.EmptyRowPolicy.ALL_EMPTY);
        selectRow(keyValueRow);
        setAdjusting(false);
        // An added row counts as a change even before anything is typed.
        modified();
    }

    public boolean containsKey(String key) {
        // Linear scan with exact, case-sensitive equals over every row, including the row being
        // edited.
        for (KeyValueRow row : getRows()) {
            if (row.getPair().getKey().equals(key))
                return true;
        }
        return false;
    }

    @Override
    public String getColumnLabel(int column) {
        // The index maps through enum declaration order, 0 to KEY and 1 to VALUE; any other index
        // throws ArrayIndexOutOfBoundsException.
        switch (KeyValueColumn.values()[column]) {
            case KEY:
                return keyLabel;
            case VALUE:
                return valueLabel;
            default:
                return null;
        }
    }

    public boolean allowsDuplicates() {
        return allowDuplicates;
    }
}
