package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

/**
 * Base of the named groups of entries in the distribution tree, the file sets.
 */
public abstract class EntryGroupConfig extends ConfigItem {

    protected EntryGroupConfig(ArchiveSource root, String typeName) {
        super(root, typeName);
    }
}
