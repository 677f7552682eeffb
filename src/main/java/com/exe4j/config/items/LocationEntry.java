package com.exe4j.config.items;

import com.exe4j.build.io.lookup.FileNameLister;

/**
 * A class path entry that names a directory.
 */
public interface LocationEntry {
    /**
     * The directory with variables replaced and a wildcard resolved against the files that lister
     * knows.
     */
    String getLocation(FileNameLister lister);
}
