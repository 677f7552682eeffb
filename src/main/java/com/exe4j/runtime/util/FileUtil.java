package com.exe4j.runtime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Copies streams with progress reports.
 */
public class FileUtil {
    private static final int BUFFER_SIZE = 65536;

    private FileUtil() {
    }

    /**
     * Told after each chunk of a copy.
     */
    public interface CopyProgressListener {
        /**
         * @param count the number of bytes of the chunk just copied
         * @return false to stop the copy
         */
        boolean progressPerformed(long count);
    }

    /**
     * Copies the input to its end into the output; neither stream is closed. A copy that the
     * listener stops throws InterruptedIOException.
     */
    public static void pumpStream(InputStream in, OutputStream out, CopyProgressListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            if (listener != null && !listener.progressPerformed(count)) {
                throw new InterruptedIOException("The copy was canceled.");
            }
        }
    }
}
