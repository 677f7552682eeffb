package com.exe4j.config.classpath;

/**
 * A class path entry for a directory whose archives are all added.
 */
public interface ScanDirectoryEntry extends ClasspathEntry {
    String getPath(boolean resolve);
}
