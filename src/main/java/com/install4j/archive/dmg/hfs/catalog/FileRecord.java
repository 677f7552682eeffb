package com.install4j.archive.dmg.hfs.catalog;

import java.io.BufferedInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A regular file whose data fork holds the content of a file on disk.
 */
public class FileRecord extends ExtentRecord {
    private final File file;
    private final long length;

    public FileRecord(FolderRecord parent, int id, String name, long time, int mode, File file) {
        super(parent, id, name, time, mode);
        this.file = file;
        // The length is taken once, so the catalog and the written data agree.
        this.length = file.length();
    }

    @Override
    protected int getFileType() {
        return 0100000;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        byte[] buffer = new byte[65536];
        long remaining = length;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            while (remaining > 0) {
                int count = in.read(buffer, 0, (int)Math.min(buffer.length, remaining));
                if (count < 0) {
                    throw new IOException("file " + file + " was shortened while it was written");
                }
                out.write(buffer, 0, count);
                remaining -= count;
            }
        }
    }
}
