/*
 * Entry page for a scan directory, a folder whose files the class selector reads as archives. The
 * inherited directory page provides the field and chooser. This subclass sets the label, help text
 * and chooser title, requires a valid directory path, and creates a scan directory entry of the
 * custom code configuration.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.AbstractDirectoryEntryPage;
import com.install4j.config.beans.CustomCodeConfig;

public class ScanDirectoryEntryPage extends AbstractDirectoryEntryPage {
    public ScanDirectoryEntryPage() {
        super("Directory:", "Add the specified directory to a special custom code jar file for the installer. All files in the " +
                "directory will be added recursively.");
    }

    @Override
    public ConfigEntry createEntry(ArchiveSource configSource) {
        return new CustomCodeConfig.ScanDirectoryEntry(configSource);
    }

    @Override
    public boolean validateInput() {
        return checkPath(getPathField(), "a directory that contains archives");
    }

    @Override
    protected String getChooserTitle() {
        return "Choose directory with archives";
    }
}
