package com.install4j.archive.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

/**
 * A tag with NUL-terminated UTF-8 strings: a single string, a string array, or an
 * internationalized string that holds the value for the "C" locale.
 */
public class RpmStringTag extends RpmTag {
    private final List<String> values;

    public RpmStringTag(int tag, String value) {
        this(tag, TYPE_STRING, List.of(value));
    }

    /**
     * @param type TYPE_STRING, TYPE_STRING_ARRAY or TYPE_I18NSTRING
     */
    public RpmStringTag(int tag, int type, Collection<String> values) {
        super(tag, type);
        this.values = List.copyOf(values);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (String value : values) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.write(0);
        }
    }
}
