package com.exe4j.runtime.util;

import java.io.OutputStream;

/**
 * Discards everything written to it, for example when only a digest of the data is needed.
 */
public class NullOutputStream extends OutputStream {
    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}
