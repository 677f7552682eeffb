package com.install4j.archive.dmg.hfs.volume;

import com.install4j.hfs.HfsFormat;
import com.install4j.hfs.HfsVolumeWriter;

import java.io.DataOutput;
import java.io.IOException;
import java.util.TimeZone;

/**
 * The HFS+ volume header (HFSPlusVolumeHeader), written 1024 bytes from the start of the volume
 * and again 1024 bytes before its end.
 */
public class VolumeHeader {
    private static final int LENGTH = 512;
    private static final int SIGNATURE = 0x482B; // "H+"
    private static final int VERSION = 4;
    /**
     * kHFSVolumeUnmountedBit: the volume was cleanly unmounted.
     */
    private static final int ATTRIBUTE_UNMOUNTED = 1 << 8;
    private static final int LAST_MOUNTED_VERSION = 0x31302E30; // "10.0"
    private static final int DEFAULT_CLUMP_SIZE = 65536;
    /**
     * Bit 0: the volume uses the MacRoman text encoding.
     */
    private static final long ENCODINGS_BITMAP = 1;

    private final HfsVolumeWriter writer;
    private final BTreeSection catalog;
    private final BTreeSection extents;
    private final BTreeSection attributes;
    private final BTreeSection allocation;

    public VolumeHeader(HfsVolumeWriter writer, BTreeSection catalog, BTreeSection extents, BTreeSection attributes, BTreeSection allocation) {
        this.writer = writer;
        this.catalog = catalog;
        this.extents = extents;
        this.attributes = attributes;
        this.allocation = allocation;
    }

    public int getLength() {
        return LENGTH;
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeShort(SIGNATURE);
        out.writeShort(VERSION);
        out.writeInt(ATTRIBUTE_UNMOUNTED);
        out.writeInt(LAST_MOUNTED_VERSION);
        out.writeInt(0); // journalInfoBlock
        // The creation date is the only date in local time rather than GMT.
        long created = writer.getCreatedDate();
        HfsFormat.writeDate(out, created + TimeZone.getDefault().getOffset(created));
        HfsFormat.writeDate(out, created); // modifyDate
        HfsFormat.writeDate(out, 0); // backupDate
        HfsFormat.writeDate(out, created); // checkedDate
        out.writeInt(writer.getFileCount());
        out.writeInt(writer.getFolderCount());
        out.writeInt(HfsVolumeWriter.DEFAULT_BLOCK_SIZE);
        out.writeInt(writer.getBlockCount());
        out.writeInt(0); // freeBlocks: every block is in use
        out.writeInt(writer.getBlockCount()); // nextAllocation
        out.writeInt(DEFAULT_CLUMP_SIZE); // rsrcClumpSize
        out.writeInt(DEFAULT_CLUMP_SIZE); // dataClumpSize
        out.writeInt(writer.getNextNodeId());
        out.writeInt(1); // writeCount
        out.writeLong(ENCODINGS_BITMAP);
        for (int i = 0; i < 6; i++) {
            out.writeInt(0); // finderInfo
        }
        // finderInfo[6..7]: the 64-bit volume id, which the builders hand to the writer as its third
        // argument and the writer returns as its modified date
        out.writeLong(writer.getModifiedDate());
        allocation.writeTo(out);
        extents.writeTo(out);
        catalog.writeTo(out);
        attributes.writeTo(out);
        // The volume has no startup file.
        BTreeSection.writeForkData(out, 0, 0, new Extent(0, 0));
    }
}
