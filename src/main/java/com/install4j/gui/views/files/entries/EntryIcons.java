package com.install4j.gui.views.files.entries;

import com.install4j.Install4JGui;

import javax.swing.Icon;

/**
 * Icons of the entries of the distribution tree.
 */
public class EntryIcons {

    /**
     * Icon of a set of entries, such as a file set.
     */
    public static final Icon ENTRY_SET_ICON = Install4JGui.loadIcon("entry_set_16.png");

    private EntryIcons() {
    }
}
