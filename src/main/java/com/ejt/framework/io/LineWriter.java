package com.ejt.framework.io;

import java.io.Writer;

/**
 * A writer for text files that ends lines with a line feed on every platform.
 */
public class LineWriter extends LinePrintWriter {
    public LineWriter(Writer out) {
        super(out);
    }
}
