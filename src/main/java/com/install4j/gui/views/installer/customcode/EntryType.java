/*
 * Enumerates the kinds of custom code entry, pairing each display label with the configuration
 * entry class it produces and the page class that edits it. The constant order is the order in
 * which the entry dialog lists the types. toString supplies the label shown for each type. getId
 * returns the constant name, so renaming a constant changes its id.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.EntryPage;
import com.exe4j.gui.components.entries.EntryTypeDescriptor;
import com.install4j.config.beans.CustomCodeConfig;

import org.jetbrains.annotations.NotNull;

public enum EntryType implements EntryTypeDescriptor {
    CLASS_FILE("Class file", CustomCodeConfig.FileEntry.class, ClassFileEntryPage.class),
    DIRECTORY("Directory", CustomCodeConfig.DirectoryEntry.class, DirectoryEntryPage.class),
    SCAN_DIRECTORY("Scan directory", CustomCodeConfig.ScanDirectoryEntry.class, ScanDirectoryEntryPage.class),
    ARCHIVE("Archive", CustomCodeConfig.ArchiveEntry.class, ArchiveEntryPage.class),
    RESOURCE("Resource file", CustomCodeConfig.ResourceEntry.class, ResourceFileEntryPage.class);

    private String label;
    private final Class<? extends ConfigEntry> entryClass;
    private final Class<? extends EntryPage> panelClass;

    private EntryType(String label, Class<? extends ConfigEntry> entryClass, Class<? extends EntryPage> panelClass) {
        this.label = label;
        this.entryClass = entryClass;
        this.panelClass = panelClass;
    }

    @Override
    @NotNull
    public Class<? extends ConfigEntry> getEntryClass() {
        return entryClass;
    }

    @Override
    @NotNull
    public Class<? extends EntryPage> getPageClass() {
        return panelClass;
    }

    @Override
    @NotNull
    public String getId() {
        // Ids are the constant names, e.g. SCAN_DIRECTORY, not the labels such as "Scan
        // directory".
        return name();
    }

    @Override
    public String toString() {
        return label;
    }
}
