package com.exe4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;

/**
 * An entry identified by a name, which is also its key. The name starts empty and is stored as
 * the "name" attribute.
 */
public abstract class NamedEntry extends ConfigEntry {
    protected NamedEntry(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
        setDefaultName("");
    }

    public String getKey() {
        return getName(false);
    }

    public void setKey(String key) {
        setName(key);
    }
}
