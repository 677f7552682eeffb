package com.install4j.hfs;

import com.exe4j.BuildLog;
import com.install4j.archive.TarExtractor;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a 32 KiB Apple partition map ahead of an HFS volume: a driver descriptor in block 0, a
 * map entry covering blocks 1–63, and an Apple_HFS entry starting at block 64.
 */
public class ApplePartitionMap {
    private static final int RESERVED_BYTES = 32768;

    private static final int SECTOR_SIZE = 512;

    private static final int PARTITION_ENTRY_TYPE = 1;
    private static final int DATA_ENTRY_TYPE = 2;
    private static final int MAP_ENTRY_FLAGS = 16;
    private static final int MAP_RESERVED_SLOTS = 32;
    private static final long MAX_UINT32 = 4294967295L;
    private static final int PARTITION_MAP_VERSION = 0x02;

    private final long volumeSize;
    private final BuildLog reporter;

    public ApplePartitionMap(long volumeSize, BuildLog reporter) {
        this.volumeSize = volumeSize;
        this.reporter = reporter;
    }

    public void writeTo(DataOutput out) throws IOException {
        // For a rejected size nothing is written and getTotalSize leaves out the reserved 32 KiB,
        // so the two stay consistent.
        if (!isValidSize()) {
            return;
        }

        // The driver descriptor map tells something about the total file size
        writeDriverDescriptor(out);
        // Partition entries
        writePartitionEntry(out, PARTITION_ENTRY_TYPE, RESERVED_BYTES / SECTOR_SIZE - 1, "Apple", "Apple_partition_map", 0x03);
        // Starts right after the reserved area, at 32768 / 512 = 64, and spans volumeSize / 512
        // sectors.
        writePartitionEntry(out, RESERVED_BYTES / SECTOR_SIZE, volumeSize / SECTOR_SIZE, "disk image", "Apple_HFS", MAP_ENTRY_FLAGS | 0x33);
        // Pad to 32k
        TarExtractor.writeZeros(out, RESERVED_BYTES - 3 * SECTOR_SIZE);
    }

    /**
     * Reports again on every call, so a rejected size is reported once by getTotalSize and once by
     * writeTo.
     */
    private boolean isValidSize() {
        if (volumeSize % SECTOR_SIZE != 0) {
            reporter.reportStatus("No Apple Partition Map used: Partition size must be a multiple of 512", false);
            return false;
        }
        // The whole image's sector count must fit the unsigned 32-bit block count fields.
        if (volumeSize + RESERVED_BYTES > MAX_UINT32 * SECTOR_SIZE) {
            reporter.reportStatus("No Apple Partition Map used: Partition larger than  " + (MAX_UINT32 * SECTOR_SIZE) + " bytes: " + (volumeSize + RESERVED_BYTES), false);
            return false;
        }
        return true;
    }

    private void writeDriverDescriptor(DataOutput out) throws IOException {
        // sbSig: 'ER'
        out.writeShort(0x4552);
        // sbBlkSize: size of logical blocks, in bytes; reported by the device. must be at least 512
        out.writeShort(SECTOR_SIZE);
        // sbBlkCount: number of logical blocks the device contains
        out.writeInt((int)((volumeSize + RESERVED_BYTES) / SECTOR_SIZE));

        // the rest of block 0 is unused (8 bytes have already been written)
        TarExtractor.writeZeros(out, SECTOR_SIZE - 8);
    }

    private void writePartitionEntry(DataOutput out, int startBlock, long sectorCount, String partitionName, String partitionType, int partitionFlags) throws IOException {
        out.writeShort(0x504D);
        out.writeShort(0);
        out.writeInt(PARTITION_MAP_VERSION);
        out.writeInt(startBlock);
        // Sector counts up to MAX_UINT32 keep their low 32 bits when cast, which is what the
        // unsigned field stores.
        int numSectors = (int) sectorCount;
        out.writeInt(numSectors);// This limits partition size to 2TB
        HfsFormat.writePaddedName(out, partitionName, 32);
        HfsFormat.writePaddedName(out, partitionType, 32);
        out.writeInt(0);
        out.writeInt(numSectors);
        out.writeInt(partitionFlags);
        // 420 fill bytes, all 0, to complete the 512 byte entry
        TarExtractor.writeZeros(out, SECTOR_SIZE - 2 * 2 - 3 * 4 - 32 - 32 - 3 * 4);
    }

    public long getTotalSize() {
        if (isValidSize()) {
            return volumeSize + RESERVED_BYTES;
        } else {
            return volumeSize;
        }
    }
}
