package com.install4j.archive.dmg.hfs.volume;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A run of contiguous allocation blocks (HFSPlusExtentDescriptor).
 */
public class Extent {
    /**
     * The length of an extent descriptor on disk.
     */
    public static final int LENGTH = 8;

    private final int startBlock;
    private final int blockCount;

    public Extent(int startBlock, int blockCount) {
        this.startBlock = startBlock;
        this.blockCount = blockCount;
    }

    public int getStartBlock() {
        return startBlock;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeInt(startBlock);
        out.writeInt(blockCount);
    }
}
