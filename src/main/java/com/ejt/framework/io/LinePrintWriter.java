package com.ejt.framework.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that ends lines with a line feed on every platform.
 */
public class LinePrintWriter extends PrintWriter {
    public LinePrintWriter(Writer out) {
        super(out);
    }

    @Override
    public void println() {
        write('\n');
    }
}
