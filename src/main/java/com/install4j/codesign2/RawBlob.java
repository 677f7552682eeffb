/*
 * Writes a byte array unchanged and reports its length as its size; the protected no-argument
 * constructor lets subclasses fill bytes themselves.
 */
package com.install4j.codesign2;

import java.io.DataOutput;
import java.io.IOException;

public class RawBlob implements CodeBlob {
    protected byte[] bytes;

    public RawBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    protected RawBlob() {
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.write(bytes);
    }

    @Override
    public int size() {
        return bytes.length;
    }
}
