package com.exe4j.config.classpath.entry;

/**
 * A class path entry for a directory, as a class path collector sees it.
 */
public interface DirectoryEntry {
    String getPath(boolean resolve);
}
