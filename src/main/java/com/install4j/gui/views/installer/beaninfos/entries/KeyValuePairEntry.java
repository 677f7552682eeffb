package com.install4j.gui.views.installer.beaninfos.entries;

import com.install4j.gui.views.installer.beaninfos.customizers.keyvalue.AbstractKeyValuePanel;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a list of key-value pairs, such as the form data of an HTTP request, in a table. The
 * edited list is the property value itself: the table rewrites it in place.
 */
public class KeyValuePairEntry extends AbstractKeyValuePanel {

    @Override
    @SuppressWarnings("unchecked")
    protected List<KeyValuePair> loadEntries(Object value) {
        return value instanceof List ? (List<KeyValuePair>)value : new ArrayList<>();
    }

    /**
     * Drops the pairs whose key is empty; such a pair cannot be transmitted.
     */
    @Override
    protected void storeEntries(List<KeyValuePair> entries) {
        entries.removeIf(pair -> pair.getKey() == null || pair.getKey().trim().isEmpty());
    }

    @Override
    public boolean allowsDuplicateKeys() {
        return true;
    }

    @Override
    protected String getSingularLabel() {
        return "key-value pair";
    }

    @Override
    protected String getPluralLabel() {
        return "key-value pairs";
    }
}
