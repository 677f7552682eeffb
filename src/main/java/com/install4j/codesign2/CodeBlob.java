package com.install4j.codesign2;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A part of a code signature that is written in big-endian form.
 */
public interface CodeBlob {
    void write(DataOutput output) throws IOException;

    /**
     * Returns the number of bytes that write writes.
     */
    int size();
}
