package com.ejt.framework.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it and can report each write to a listener.
 */
public class ByteCountingStream extends FilterOutputStream {

    /**
     * Told about the number of bytes of each write.
     */
    public interface Listener {
        void bytesWritten(long count);
    }

    private final Listener listener;
    private long count;

    public ByteCountingStream(OutputStream out) {
        this(out, null);
    }

    public ByteCountingStream(OutputStream out, Listener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        written(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written(len);
    }

    private void written(long bytes) {
        count += bytes;
        if (listener != null) {
            listener.bytesWritten(bytes);
        }
    }

    /**
     * Returns the number of bytes written so far.
     */
    public long getCount() {
        return count;
    }
}
