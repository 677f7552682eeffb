package com.install4j.archive.dmg.hfs.catalog;

/**
 * A catalog key without a record, used to look up the record of a name in a folder.
 */
public class NameKey extends CatalogKey {
    public NameKey(int parentId, String name) {
        super(parentId, name);
    }
}
