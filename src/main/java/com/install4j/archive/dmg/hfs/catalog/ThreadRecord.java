package com.install4j.archive.dmg.hfs.catalog;

import com.install4j.hfs.HfsFormat;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The thread record of a file or folder: keyed by the record's own ID and an empty name, it
 * points back to the parent ID and the name, so a record can be found by its ID.
 */
public class ThreadRecord extends CatalogKey implements CatalogEntry {
    private static final int FOLDER_THREAD = 3;
    private static final int FILE_THREAD = 4;

    private final CatalogRecord record;

    public ThreadRecord(CatalogRecord record) {
        super(record.getId(), "");
        this.record = record;
    }

    @Override
    public int getDataLength() {
        return 2 + 2 + 4 + HfsFormat.utf16ByteLength(record.getNodeName());
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.writeShort(record instanceof FolderRecord ? FOLDER_THREAD : FILE_THREAD);
        out.writeShort(0); // reserved
        out.writeInt(record.getParentId());
        HfsFormat.writeUtf16String(out, record.getNodeName());
    }
}
