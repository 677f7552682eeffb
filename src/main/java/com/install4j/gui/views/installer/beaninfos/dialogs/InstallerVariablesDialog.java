package com.install4j.gui.views.installer.beaninfos.dialogs;

import com.install4j.gui.views.installer.beaninfos.customizers.keyvalue.AbstractKeyValuePanel;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Edits installer variable definitions of the form <tt>var1=value1;var2=value2</tt> as a table of
 * variable names and values. The values may refer to other installer variables.
 */
public class InstallerVariablesDialog extends AbstractKeyValuePanel implements Supplier<String> {
    private static final String SEPARATOR = ";";

    private String definitions = "";

    @Override
    protected List<KeyValuePair> loadEntries(Object value) {
        definitions = value == null ? "" : value.toString();
        List<KeyValuePair> entries = new ArrayList<>();
        for (String definition : definitions.split(SEPARATOR)) {
            if (definition.trim().isEmpty()) {
                continue;
            }
            int index = definition.indexOf('=');
            if (index < 0) {
                entries.add(new KeyValuePair(definition.trim(), ""));
            } else {
                entries.add(new KeyValuePair(definition.substring(0, index).trim(), definition.substring(index + 1)));
            }
        }
        return entries;
    }

    /**
     * Joins the rows with a variable name into the definitions text.
     */
    @Override
    protected void storeEntries(List<KeyValuePair> entries) {
        StringBuilder builder = new StringBuilder();
        for (KeyValuePair entry : entries) {
            if (entry.getKey() == null || entry.getKey().trim().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(entry.getKey().trim()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        definitions = builder.toString();
    }

    /**
     * Returns the definitions text as loaded, or as stored when the dialog was confirmed.
     */
    @Override
    public String get() {
        return definitions;
    }

    @Override
    public boolean allowsDuplicateKeys() {
        return false;
    }

    @Override
    protected String getSingularLabel() {
        return "installer variable";
    }

    @Override
    protected String getPluralLabel() {
        return "installer variables";
    }

    @Override
    protected String getKeyLabel() {
        return "variable name";
    }
}
