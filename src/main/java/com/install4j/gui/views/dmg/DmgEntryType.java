/*
 * Enumerates the two kinds of DMG top-level entry. Each constant binds a display label to its
 * config class and to the editor class that edits it. DmgFilesEditor offers them in declaration
 * order, FILE before SYMLINK.
 */
package com.install4j.gui.views.dmg;

import com.exe4j.config.ConfigObject;
import com.exe4j.gui.components.entries.EntryEditor;
import com.exe4j.gui.components.entries.EntryType;
import com.install4j.config.platform.macos.FileEntry;
import com.install4j.config.platform.macos.SymlinkEntry;

import org.jetbrains.annotations.NotNull;

public enum DmgEntryType implements EntryType {

    FILE("Regular file", FileEntry.class, DmgFileEditor.class),
    SYMLINK("Symbolic link", SymlinkEntry.class, DmgSymlinkEditor.class);

    private String label;
    private final Class<? extends ConfigObject> configClass;
    private final Class<? extends EntryEditor> editorClass;

    DmgEntryType(String label, Class<? extends ConfigObject> configClass, Class<? extends EntryEditor> editorClass) {
        this.configClass = configClass;
        this.editorClass = editorClass;
        this.label = label;
    }

    @Override
    @NotNull
    public Class<? extends ConfigObject> getConfigClass() {
        return configClass;
    }

    @Override
    @NotNull
    public Class<? extends EntryEditor> getEditorClass() {
        return editorClass;
    }

    @Override
    @NotNull
    public String getId() {
        // The id is the constant name, "FILE" or "SYMLINK", so renaming a constant changes the id.
        return name();
    }

    @Override
    public String toString() {
        // The label, for example "Regular file", is what appears wherever the type is turned into
        // text.
        return label;
    }
}
