package com.install4j.archive.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An entry of an RPM header: the tag number, the data type, the number of values and the data
 * in the header's data store.
 */
public abstract class RpmTag {
    public static final int TYPE_INT16 = 3;
    public static final int TYPE_INT32 = 4;
    public static final int TYPE_INT64 = 5;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_BIN = 7;
    public static final int TYPE_STRING_ARRAY = 8;
    public static final int TYPE_I18NSTRING = 9;

    private final int tag;
    private final int type;

    protected RpmTag(int tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the count field of the index entry: the number of values, or of bytes for binary
     * data.
     */
    public abstract int getCount();

    /**
     * Returns the alignment that the data needs in the data store.
     */
    public int getAlignment() {
        return 1;
    }

    public abstract void writeData(DataOutput out) throws IOException;
}
