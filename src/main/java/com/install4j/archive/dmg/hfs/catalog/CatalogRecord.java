package com.install4j.archive.dmg.hfs.catalog;

import com.install4j.archive.dmg.hfs.volume.CatalogId;
import com.install4j.hfs.HfsFormat;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A file or folder record of the catalog, keyed by its parent's ID and its name.
 */
public abstract class CatalogRecord extends CatalogKey implements CatalogEntry {
    /**
     * Owner and group "unknown", which a mounted image maps to the user that looks at it.
     */
    private static final int UNKNOWN_ID = 99;

    private final int id;
    private final long time;
    private final int mode;

    /**
     * @param parent the containing folder, or null for the root folder
     * @param time   the modification time in milliseconds
     * @param mode   the Unix permission bits; 0 leaves the permissions to the defaults of the
     *               mounting system
     */
    protected CatalogRecord(FolderRecord parent, int id, String name, long time, int mode) {
        super(parent == null ? CatalogId.ROOT_PARENT.getValue() : parent.getId(), name);
        this.id = id;
        this.time = time;
        this.mode = mode;
        if (parent != null) {
            parent.addChild();
        }
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the file type bits of the Unix mode, e.g. 0040000 for a folder.
     */
    protected abstract int getFileType();

    /**
     * Writes the create, content modification, attribute modification, access and backup dates.
     */
    protected void writeDates(DataOutput out) throws IOException {
        HfsFormat.writeDate(out, time);
        HfsFormat.writeDate(out, time);
        HfsFormat.writeDate(out, time);
        HfsFormat.writeDate(out, time);
        HfsFormat.writeDate(out, 0);
    }

    /**
     * Writes the 16-byte HFSPlusBSDInfo. A mode of 0 writes a file mode of 0, which marks the
     * permissions as not set.
     */
    protected void writePermissions(DataOutput out) throws IOException {
        out.writeInt(UNKNOWN_ID);
        out.writeInt(UNKNOWN_ID);
        out.writeByte(0); // adminFlags
        out.writeByte(0); // ownerFlags
        out.writeShort(mode == 0 ? 0 : getFileType() | (mode & 07777));
        out.writeInt(0); // special
    }
}
