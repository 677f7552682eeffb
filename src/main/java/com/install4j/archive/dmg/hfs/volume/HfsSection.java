package com.install4j.archive.dmg.hfs.volume;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A part of an HFS+ volume that occupies whole allocation blocks: a B-tree file or the data fork
 * of a file.
 */
public interface HfsSection {
    /**
     * Returns a name for progress messages.
     */
    String getName();

    /**
     * Returns the number of bytes that writeTo writes, without padding to the block size.
     */
    long getLength();

    void writeTo(DataOutput out) throws IOException;
}
