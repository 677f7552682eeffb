package com.exe4j.config;

import java.io.File;

/**
 * Supplies the directory that relative paths are resolved against.
 */
public interface BaseDirectoryProvider {
    File getBaseDirectory();

    /**
     * The project whose paths and variables these are, null if there is none.
     */
    default ArchiveSource getArchiveSource() {
        return null;
    }
}
