package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.files.RootConfig;

/**
 * A file set that the user adds in the files step. It starts with a name that the tree lets
 * the user edit at once.
 */
public class FileSetConfig extends RootConfig {

    public FileSetConfig(ArchiveSource root) {
        super(root);
        setName("New file set");
    }
}
