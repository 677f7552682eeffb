package com.install4j.runtime.beans.actions.files;

/**
 * The directory against which relative files of a file action are resolved.
 */
public enum ArchiveFileOperationRoot {
    INSTALLATION_DIRECTORY("Installation directory"),
    ARCHIVE("Root of the extracted archive");

    private final String description;

    ArchiveFileOperationRoot(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
