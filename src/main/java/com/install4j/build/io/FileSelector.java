/*
 * Per-entry policy for archive copying: entry flags, inclusion, and the stored flag.
 */
package com.install4j.build.io;

public abstract class FileSelector {
    public abstract int getFlags(FileTree file);

    public boolean isIncluded(FileTree file) {
        return true;
    }

    public boolean isStored(FileTree file) {
        return false;
    }
}
