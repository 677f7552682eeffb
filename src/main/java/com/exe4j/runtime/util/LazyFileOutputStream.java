package com.exe4j.runtime.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a file that is only created when the first byte is written, so that a log file that
 * never gets an entry does not exist.
 */
public class LazyFileOutputStream extends OutputStream {
    private final String path;
    private OutputStream out;

    public LazyFileOutputStream(String path) {
        this.path = path;
    }

    private OutputStream getOut() throws IOException {
        if (out == null) {
            out = new FileOutputStream(path);
        }
        return out;
    }

    @Override
    public synchronized void write(int b) throws IOException {
        getOut().write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        getOut().write(b, off, len);
    }

    @Override
    public synchronized void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
