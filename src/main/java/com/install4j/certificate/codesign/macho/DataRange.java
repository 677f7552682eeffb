package com.install4j.certificate.codesign.macho;

/**
 * A range of a Mach-O file, given by its file offset and size.
 */
public class DataRange {
    private final int offset;
    private final int size;

    public DataRange(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
