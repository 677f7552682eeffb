package com.exe4j.gui.components.entries;

import com.exe4j.config.ConfigEntry;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of entry that an {@link EntryDialog} offers: the class of the entries and the page that
 * edits them. Its string form is the label of the kind in the dialog.
 */
public interface EntryTypeDescriptor {
    /**
     * Returns the class of the entries of this kind.
     */
    @NotNull
    Class<? extends ConfigEntry> getEntryClass();

    /**
     * Returns the class of the page that edits entries of this kind. The page has a public
     * constructor without parameters or with a {@link com.exe4j.config.ConfigContext}.
     */
    @NotNull
    Class<? extends EntryPage> getPageClass();

    /**
     * Returns an ID of the kind that stays the same across sessions.
     */
    @NotNull
    String getId();
}
