package com.install4j.archive.dmg.hfs.volume;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The fork of one of the volume's special files (catalog, extents, attributes, allocation bitmap),
 * as the volume header describes it. Every fork on this volume is one contiguous extent.
 */
public class BTreeSection {
    /**
     * The length of an HFSPlusForkData structure on disk.
     */
    public static final int FORK_DATA_LENGTH = 80;
    private static final int EXTENTS_PER_FORK = 8;

    private final long length;
    private final int clumpSize;
    private final Extent extent;

    public BTreeSection(long length, int clumpSize, Extent extent) {
        this.length = length;
        this.clumpSize = clumpSize;
        this.extent = extent;
    }

    public long getLength() {
        return length;
    }

    public Extent getExtent() {
        return extent;
    }

    public void writeTo(DataOutput out) throws IOException {
        writeForkData(out, length, clumpSize, extent);
    }

    /**
     * Writes an HFSPlusForkData: logical size, clump size, total blocks and eight extent
     * descriptors, of which only the first is used.
     */
    public static void writeForkData(DataOutput out, long logicalSize, int clumpSize, Extent extent) throws IOException {
        out.writeLong(logicalSize);
        out.writeInt(clumpSize);
        out.writeInt(extent.getBlockCount());
        extent.writeTo(out);
        for (int i = 1; i < EXTENTS_PER_FORK; i++) {
            out.writeInt(0);
            out.writeInt(0);
        }
    }
}
