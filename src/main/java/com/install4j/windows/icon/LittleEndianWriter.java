package com.install4j.windows.icon;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the little-endian fields of Windows file formats.
 */
public class LittleEndianWriter extends FilterOutputStream {
    public LittleEndianWriter(OutputStream out) {
        super(out);
    }

    /**
     * Writes the low 8 bits of the value.
     */
    public void writeByte(int value) throws IOException {
        out.write(value);
    }

    /**
     * Writes the low 16 bits of the value, low byte first.
     */
    public void writeWord(int value) throws IOException {
        out.write(value);
        out.write(value >>> 8);
    }

    /**
     * Writes the low 32 bits of the value, low byte first.
     */
    public void writeDword(long value) throws IOException {
        writeWord((int)value);
        writeWord((int)(value >>> 16));
    }
}
