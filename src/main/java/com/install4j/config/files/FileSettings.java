package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

/**
 * The paths of the distribution tree that a media file leaves out.
 */
public class FileSettings extends FileSelection {
    private static final String FILE_SETTINGS_ELEMENT = "excludedFiles";

    public FileSettings(ArchiveSource root) {
        super(root, FILE_SETTINGS_ELEMENT, false);
    }
}
