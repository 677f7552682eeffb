/*
 * Lists the top-level files and symlinks of a DMG volume and lets the user add or edit them
 * through a DmgFilesEditor dialog. The owning DmgFilesPage moves entries in and out through
 * loadEntries and saveEntries. Edits reach modified, which forwards to the page, and the page
 * marks the component view as changed. Each row is drawn by DmgEntryCellRenderer, which picks a
 * file or link icon from the entry's class.
 */
package com.install4j.gui.views.dmg;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.renderers.DefaultListItemRenderer;
import com.ejt.framework.gui.renderers.ListItemRenderer;
import com.exe4j.config.ConfigObject;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryListPanel;
import com.install4j.Install4JGui;
import com.install4j.config.platform.macos.FileEntry;
import com.install4j.config.platform.macos.SymlinkEntry;
import com.install4j.config.platform.macos.TopLevelEntry;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

public class DmgEntryPanel extends EntryListPanel {
    
    private DmgFilesPage page;

    public DmgEntryPanel(DmgFilesPage page) {
        super(page);
        // Stored before initPanel runs, so hooks that read page, such as createEntryDialog, find
        // it set if initPanel reaches them.
        this.page = page;
        initPanel();
    }

    @Override
    protected boolean isCopyAllowed() {
        return false;
    }

    @Override
    protected EntryDialog createEntryDialog() {
        return new DmgFilesEditor(page);
    }

    protected TopLevelEntry asEntryConfig(ConfigObject entryConfig) {
        // Only a cast: an entry that is not a TopLevelEntry fails here with ClassCastException.
        TopLevelEntry topLevelEntry = (TopLevelEntry) entryConfig;
        return topLevelEntry;
    }

    @Override
    protected ListItemRenderer createRenderer() {
        return new DmgEntryCellRenderer();
    }

    @Override
    public void modified() {
        // Passes edits up to the page, which then flags the component view as modified.
        page.modified();
    }

    @Override
    public String getEntryName(boolean b) {
        // true asks for the plural form, false for the singular.
        return b ? "top level entries" : "top level entry";
    }

    @Override
    protected ConfigObject adaptEntry(ConfigObject entryConfig) {
        return asEntryConfig(entryConfig);
    }

    public static class DmgEntryCellRenderer extends DefaultListItemRenderer {

        /**
         * Loaded once when the class initializes and shared by every renderer instance, including
         * the one the report export creates.
         */
        private static final Icon FILE_ICON = Install4JGui.loadIcon("file_16.png");
        private static final Icon LINK_ICON = Install4JGui.loadIcon("link_16.png");

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // super sets the text and selection colours first; the icon is set after it so this
            // choice replaces whatever super picked.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(iconFor(value));
            return this;
        }

        /**
         * Chooses by runtime class: FileEntry gets the file icon and SymlinkEntry the link icon.
         * Anything else, including null (instanceof is false), gets the empty icon.
         */
        protected Icon iconFor(Object value) {
            if (value instanceof FileEntry) {
                return FILE_ICON;
            } else if (value instanceof SymlinkEntry) {
                return LINK_ICON;
            }
            return SectionPanels.EMPTY_ICON;
        }
    }
}
