/*
 * Serializes a folder as an 88-byte catalog record. Each child built with this folder as parent
 * raises its valence through the CatalogRecord constructor, so writeData must run only after all
 * children exist.
 */
package com.install4j.archive.dmg.hfs.catalog;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A folder record (HFSPlusCatalogFolder).
 */
public class FolderRecord extends CatalogRecord {
    private static final int RECORD_TYPE = 1;
    private static final int LENGTH = 88;

    /**
     * The number of files and folders directly inside this folder.
     */
    private int valence;

    public FolderRecord(FolderRecord parent, int id, String name, long time, int mode) {
        super(parent, id, name, time, mode);
    }

    /**
     * Called only from the CatalogRecord constructor, once per child; with no children the valence
     * written is 0.
     */
    void addChild() {
        valence++;
    }

    @Override
    protected int getFileType() {
        return 0040000;
    }

    @Override
    public int getDataLength() {
        return LENGTH;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.writeShort(RECORD_TYPE);
        out.writeShort(0); // flags
        out.writeInt(valence);
        out.writeInt(getId());
        writeDates(out);
        writePermissions(out);
        out.write(new byte[16]); // userInfo
        out.write(new byte[16]); // finderInfo
        out.writeInt(0); // textEncoding
        out.writeInt(0); // reserved
    }
}
