package com.exe4j.config.classpath.entry;

/**
 * A class path entry for an archive, as a class path collector sees it.
 */
public interface ArchiveEntry {
    String getPath(boolean resolve);
}
