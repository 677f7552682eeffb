/*
 * An archive entry backed by a file on disk, with optional declared packed and unpacked sizes and
 * a flag that marks it as not to be compressed.
 */
package com.install4j.archive;

import java.io.File;

public class FileEntry extends ArchiveEntry {
    private File file;
    private long packedSize;
    private long size;
    private boolean noCompress;

    public FileEntry(String name, File file) {
        super(name, 0);
        this.file = file;
    }

    public FileEntry(String name, int mode, File file) {
        super(name, mode);
        this.file = file;
    }

    public FileEntry(String name, int mode, File file, boolean noCompress) {
        super(name, mode);
        this.file = file;
        this.noCompress = noCompress;
    }

    public FileEntry(String name, int mode, File file, long packedSize, long size) {
        super(name, mode);
        this.file = file;
        this.packedSize = packedSize;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public long getPackedSize() {
        return packedSize;
    }

    public void setPackedSize(long packedSize) {
        this.packedSize = packedSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns the set size, or the file length if no size has been set
     * and the file is not a directory.
     */
    public long getEffectiveSize() {
        // Example: size 0 with a 2048-byte regular file gives 2048, and a set size of 500 is
        // returned as is. A directory with no size set gives 0.
        return size == 0 && !file.isDirectory() ? file.length() : size;
    }

    public void setNoCompress(boolean noCompress) {
        this.noCompress = noCompress;
    }

    public boolean isNoCompress() {
        return noCompress;
    }

    @Override
    public void normalizeName() {
        // Only directory entries are changed: their name gets a trailing slash unless it already
        // ends in one, so every directory name ends in "/".
        if (file != null && file.isDirectory()) {
            if (!name.endsWith("/")) {
                name = name + "/";
            }
        }
    }
}
