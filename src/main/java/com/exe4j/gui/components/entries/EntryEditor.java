package com.exe4j.gui.components.entries;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ConfigObject;

/**
 * The page of an {@link EntryDialog} for entries that are config objects, named by an
 * {@link EntryType}.
 */
public abstract class EntryEditor extends EntryPage {
    /**
     * Creates a new entry of the kind of the editor for the project.
     */
    public abstract ConfigEntry createConfig(ArchiveSource archiveSource);

    /**
     * Shows the values of the entry.
     */
    public abstract void loadConfig(ConfigObject entryConfig);

    /**
     * Stores the shown values in the entry.
     */
    public abstract void saveConfig(ConfigObject entryConfig);

    @Override
    public ConfigEntry createEntry(ArchiveSource archiveSource) {
        return createConfig(archiveSource);
    }

    @Override
    public void loadEntry(ConfigEntry entry) {
        loadConfig((ConfigObject)entry);
    }

    @Override
    public void saveEntry(ConfigEntry entry) {
        saveConfig((ConfigObject)entry);
    }
}
