package com.install4j.archive.dmg.hfs.volume;

/**
 * Catalog node IDs that HFS+ reserves.
 */
public enum CatalogId {
    /**
     * The parent ID of the root folder.
     */
    ROOT_PARENT(1),
    ROOT_FOLDER(2),
    /**
     * The first ID that files and folders other than the root get.
     */
    FIRST_CUSTOM_ID(16);

    private final int value;

    CatalogId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
