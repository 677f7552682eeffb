/*
 * Directory entry page for the custom code. The inherited page provides the directory field and
 * chooser. This subclass supplies the label, help text and chooser title, checks that the field
 * holds a directory path, and creates a directory entry of the custom code configuration.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.AbstractDirectoryEntryPage;
import com.install4j.config.beans.CustomCodeConfig;

public class DirectoryEntryPage extends AbstractDirectoryEntryPage {
    public DirectoryEntryPage() {
        super("Directory:", "Add the specified directory to a special custom code jar file for the installer. All files in the " +
                "directory will be added recursively.");
    }

    @Override
    public ConfigEntry createEntry(ArchiveSource configSource) {
        return new CustomCodeConfig.DirectoryEntry(configSource);
    }

    @Override
    public boolean validateInput() {
        return checkPath(getPathField(), "a directory");
    }

    @Override
    protected String getChooserTitle() {
        return "Choose directory";
    }
}
