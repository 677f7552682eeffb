package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

/**
 * Base of the entries of the distribution tree: files, directory contents and the files named by
 * compiler variables.
 */
public abstract class EntryConfig extends ConfigItem {

    protected EntryConfig(ArchiveSource root, String typeName) {
        super(root, typeName);
    }

    protected EntryConfig(ArchiveSource root, String typeName, String id) {
        super(root, typeName, id);
    }
}
