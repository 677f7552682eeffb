/*
 * Holds an RPM integer tag. Values are stored widened to long, and each is written big-endian at
 * the width its type selects; the alignment matches that width.
 */
package com.install4j.archive.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A tag with big-endian integers of 16, 32 or 64 bits.
 */
public class RpmIntArrayTag extends RpmTag {
    private final long[] values;

    public RpmIntArrayTag(int tag, int[] values) {
        super(tag, TYPE_INT32);
        // The int values are widened one by one, since an int[] cannot be cloned into a long[].
        this.values = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i];
        }
    }

    /**
     * @param type TYPE_INT16, TYPE_INT32 or TYPE_INT64
     */
    public RpmIntArrayTag(int tag, int type, long[] values) {
        super(tag, type);
        this.values = values.clone();
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public int getAlignment() {
        // TYPE_INT16 gives 2 and TYPE_INT64 gives 8; any other type, TYPE_INT32 included, gives 4.
        return getType() == TYPE_INT16 ? 2 : getType() == TYPE_INT64 ? 8 : 4;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (long value : values) {
            if (getType() == TYPE_INT16) {
                // Only the low 16 bits are written, so 65537 is written as 1.
                out.writeShort((int)value);
            } else if (getType() == TYPE_INT64) {
                out.writeLong(value);
            } else {
                out.writeInt((int)value);
            }
        }
    }
}
