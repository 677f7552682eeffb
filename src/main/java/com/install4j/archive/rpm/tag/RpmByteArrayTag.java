/*
 * Holds a binary RPM header tag. The count it reports is the number of bytes, and the bytes are
 * written unchanged with the default alignment of 1.
 */
package com.install4j.archive.rpm.tag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A tag with binary data.
 */
public class RpmByteArrayTag extends RpmTag {
    private final byte[] data;

    public RpmByteArrayTag(int tag, byte[] data) {
        super(tag, TYPE_BIN);
        // The array is cloned, so later changes to the caller's array do not alter what is
        // written.
        this.data = data.clone();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.write(data);
    }
}
