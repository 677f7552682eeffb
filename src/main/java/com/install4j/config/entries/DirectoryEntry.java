package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.files.FileSetConfig;

/**
 * The contents of a directory as the entry wizard creates them.
 */
public class DirectoryEntry extends FileSetConfig {

    public DirectoryEntry(ArchiveSource root) {
        super(root);
    }
}
