/*
 * Converts a map value to and from multi-line key=value text. getAsText joins the entries with
 * newlines, and setAsText parses the lines into a new map that it passes to setValue.
 */
package com.install4j.gui.views.installer.beaninfos.editors;

import java.beans.PropertyEditorSupport;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Edits a map of properties as text, one <tt>key=value</tt> definition per line. Blank lines and
 * lines starting with '#' are skipped; a line without '=' defines an empty value.
 */
public class PropertyMapEditor extends PropertyEditorSupport {

    @Override
    public String getAsText() {
        Object value = getValue();
        // A null or non-map value shows as empty text.
        if (!(value instanceof Map)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    @Override
    public void setAsText(String text) {
        // A Properties value is replaced by a new Properties, anything else by a LinkedHashMap
        // that keeps line order.
        Map<Object, Object> map = getValue() instanceof Properties ? new Properties() : new LinkedHashMap<>();
        if (text != null) {
            // Accepts both \n and \r\n line ends.
            for (String line : text.split("\\r?\\n")) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                int index = trimmed.indexOf('=');
                if (index < 0) {
                    map.put(trimmed, "");
                } else {
                    // Splits at the first '=' only, so "a = b=c" gives key "a" and value "b=c". If
                    // a key repeats, the later line wins.
                    map.put(trimmed.substring(0, index).trim(), trimmed.substring(index + 1).trim());
                }
            }
        }
        setValue(map);
    }
}
