/*
 * Entry page for a resource file of any type, offered to custom code and actions. The inherited
 * file page supplies the field and chooser. This subclass sets its texts, accepts every file
 * extension through the all-files filter, checks the path, and creates a resource entry of the
 * custom code configuration.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.AbstractFileEntryPage;
import com.install4j.config.beans.CustomCodeConfig;

public class ResourceFileEntryPage extends AbstractFileEntryPage {
    public ResourceFileEntryPage() {
        super("Resource file:", "Make any file (like a DLL, an external executable or a text file) available for custom code and actions before the \"Install files\" actions runs. The file can be accessed with <tt>new File(\"user\", \"[file name]\")</tt> in the installer.");
    }

    @Override
    protected String getChooserTitle() {
        return "Choose a resource file";
    }

    @Override
    protected String[] getExtensions() {
        return ALL_FILE_EXTENSIONS;
    }

    @Override
    protected String getFilterDescription() {
        return "All files";
    }

    @Override
    public ConfigEntry createEntry(ArchiveSource parentConfig) {
		return new CustomCodeConfig.ResourceEntry(parentConfig);
    }

    @Override
    public boolean validateInput() {
        return checkPath(getPathField(), "a resource file");
    }
}
