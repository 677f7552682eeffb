/*
 * Stores a symbolic link as a file with a fixed 0755 mode whose data fork holds the target's UTF-8
 * bytes. ExtentRecord writes the catalog data using the Finder type and creator given here, and
 * writeTo writes exactly getLength bytes.
 */
package com.install4j.archive.dmg.hfs.catalog;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A symbolic link: a file of Finder type "slnk" and creator "rhap" whose data fork holds the
 * UTF-8 encoded link target.
 */
public class LinkRecord extends ExtentRecord {
    private static final int LINK_MODE = 0755;
    private static final int TYPE_SLNK = 0x736C6E6B;
    private static final int CREATOR_RHAP = 0x72686170;

    private final byte[] target;

    public LinkRecord(FolderRecord parent, int id, String name, long time, String target) {
        super(parent, id, name, time, LINK_MODE);
        // Encoded once, so getLength and the bytes written by writeTo always agree.
        this.target = target.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected int getFileType() {
        // Combined in writePermissions with LINK_MODE, this gives a mode of 0120755.
        return 0120000;
    }

    @Override
    protected int getFinderType() {
        return TYPE_SLNK;
    }

    @Override
    protected int getFinderCreator() {
        return CREATOR_RHAP;
    }

    @Override
    public long getLength() {
        return target.length;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.write(target);
    }
}
