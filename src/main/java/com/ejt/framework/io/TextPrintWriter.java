package com.ejt.framework.io;

import java.io.Writer;

/**
 * A print writer for text files such as property lists; lines end with a line feed on every platform.
 */
public class TextPrintWriter extends LinePrintWriter {
    public TextPrintWriter(Writer out) {
        super(out);
    }
}
