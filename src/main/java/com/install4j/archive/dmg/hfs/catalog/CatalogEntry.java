package com.install4j.archive.dmg.hfs.catalog;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A leaf record of the catalog B-tree: a key and the record data that follows it.
 */
public interface CatalogEntry {
    /**
     * Returns the length of the key on disk, including its 2-byte key length field.
     */
    int getKeyLength();

    void writeKey(DataOutput out) throws IOException;

    /**
     * Returns the length of the record data on disk.
     */
    int getDataLength();

    void writeData(DataOutput out) throws IOException;
}
