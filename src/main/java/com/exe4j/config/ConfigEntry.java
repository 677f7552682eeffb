package com.exe4j.config;

/**
 * An entry of a list in the project, such as a class path or custom code entry.
 */
public abstract class ConfigEntry extends ConfigBean {
    protected ConfigEntry(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    protected ConfigEntry(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    /**
     * The name of the entry, with variables replaced if resolve is set.
     */
    public String getName(boolean resolve) {
        return getReferenceName(resolve);
    }
}
