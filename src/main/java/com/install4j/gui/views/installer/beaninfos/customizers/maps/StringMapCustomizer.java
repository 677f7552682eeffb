package com.install4j.gui.views.installer.beaninfos.customizers.maps;

import com.install4j.gui.views.installer.beaninfos.customizers.keyvalue.AbstractKeyValuePanel;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits a map from strings to strings as a table of keys and values. The map is the property
 * value itself and is rewritten in place when the dialog is confirmed, in the order of the rows.
 */
public class StringMapCustomizer extends AbstractKeyValuePanel {

    @Override
    protected List<KeyValuePair> loadEntries(Object value) {
        List<KeyValuePair> entries = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
                entries.add(new KeyValuePair(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return entries;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void storeEntries(List<KeyValuePair> entries) {
        Object value = getValue();
        if (value instanceof Map) {
            Map<String, String> map = (Map<String, String>)value;
            map.clear();
            for (KeyValuePair entry : entries) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public boolean allowsDuplicateKeys() {
        return false;
    }
}
