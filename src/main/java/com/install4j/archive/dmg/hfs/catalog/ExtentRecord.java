package com.install4j.archive.dmg.hfs.catalog;

import com.install4j.archive.dmg.hfs.volume.BTreeSection;
import com.install4j.archive.dmg.hfs.volume.Extent;
import com.install4j.archive.dmg.hfs.volume.HfsSection;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A file record (HFSPlusCatalogFile) whose data fork occupies one extent of the volume. The
 * record is written into the catalog and the fork's content into the extent.
 */
public abstract class ExtentRecord extends CatalogRecord implements HfsSection {
    private static final int RECORD_TYPE = 2;
    private static final int LENGTH = 248;
    /**
     * kHFSThreadExistsMask: the file has a thread record.
     */
    private static final int FLAG_THREAD_EXISTS = 0x0002;

    private Extent extent = new Extent(0, 0);

    protected ExtentRecord(FolderRecord parent, int id, String name, long time, int mode) {
        super(parent, id, name, time, mode);
    }

    public void setExtent(Extent extent) {
        this.extent = extent;
    }

    public Extent getExtent() {
        return extent;
    }

    /**
     * Returns the Finder file type, or 0 for none.
     */
    protected int getFinderType() {
        return 0;
    }

    /**
     * Returns the Finder creator code, or 0 for none.
     */
    protected int getFinderCreator() {
        return 0;
    }

    @Override
    public int getDataLength() {
        return LENGTH;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.writeShort(RECORD_TYPE);
        out.writeShort(FLAG_THREAD_EXISTS);
        out.writeInt(0); // reserved1
        out.writeInt(getId());
        writeDates(out);
        writePermissions(out);
        // userInfo: file type, creator, Finder flags, location and a reserved field
        out.writeInt(getFinderType());
        out.writeInt(getFinderCreator());
        out.writeShort(0);
        out.writeInt(0);
        out.writeShort(0);
        out.write(new byte[16]); // finderInfo
        out.writeInt(0); // textEncoding
        out.writeInt(0); // reserved2
        BTreeSection.writeForkData(out, getLength(), 0, extent);
        // empty resource fork
        BTreeSection.writeForkData(out, 0, 0, new Extent(0, 0));
    }
}
