package com.exe4j.config.items;

import com.exe4j.build.io.lookup.FileNameLister;

/**
 * A class path entry that names a single file or directory.
 */
public interface PathEntry {
    /**
     * The path with variables replaced and a wildcard resolved against the files that lister
     * knows.
     */
    String getPath(FileNameLister lister);

    /**
     * True if the launcher fails when the entry does not exist.
     */
    boolean isRequired();
}
