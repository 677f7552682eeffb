package com.exe4j.config.classpath;

import com.exe4j.build.io.lookup.FileNameLister;

/**
 * A class path entry as a class path visitor sees it.
 */
public interface ClasspathEntry {
    /**
     * The path with variables replaced and a wildcard resolved against the files that lister
     * knows.
     */
    String getPath(FileNameLister lister);

    /**
     * An entry for an archive or another single file.
     */
    interface Archive extends ClasspathEntry {
    }

    /**
     * An entry for a directory of class files.
     */
    interface Directory extends ClasspathEntry {
    }
}
