package com.ejt.framework.io;

import java.io.Writer;

/**
 * A print writer for Unix shell scripts; lines end with a line feed on every platform.
 */
public class ScriptPrintWriter extends LinePrintWriter {
    public ScriptPrintWriter(Writer out) {
        super(out);
    }
}
