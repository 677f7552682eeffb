package com.exe4j.gui.components.entries;

import com.exe4j.config.ConfigEntry;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of entry that is edited by an {@link EntryEditor}. Implementations name the class of
 * their entries with either {@link #getEntryClass()} or {@link #getConfigClass()}.
 */
public interface EntryType extends EntryTypeDescriptor {
    @NotNull
    Class<? extends EntryEditor> getEditorClass();

    @NotNull
    @Override
    default Class<? extends EntryPage> getPageClass() {
        return getEditorClass();
    }

    /**
     * Same as {@link #getConfigClass()}.
     */
    @NotNull
    @Override
    default Class<? extends ConfigEntry> getEntryClass() {
        return getConfigClass();
    }

    /**
     * Same as {@link #getEntryClass()}.
     */
    @NotNull
    default Class<? extends ConfigEntry> getConfigClass() {
        return getEntryClass();
    }

    /**
     * Returns the name of the kind; the string form of the kind by default.
     */
    @NotNull
    default String getEntryName() {
        return toString();
    }

    /**
     * Returns the name of the kind by default.
     */
    @NotNull
    @Override
    default String getId() {
        return getEntryName();
    }
}
