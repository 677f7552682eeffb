/*
 * Configures the page for adding one JAR or ZIP archive to the installer's custom code. The
 * inherited file page supplies the path field and chooser. This subclass fills in the label, help
 * text, chooser title and extension filter, and turns the chosen path into an archive entry of the
 * custom code configuration.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.gui.components.entries.AbstractFileEntryPage;
import com.install4j.config.beans.CustomCodeConfig;

public class ArchiveEntryPage extends AbstractFileEntryPage {
    public ArchiveEntryPage() {
        super("Archive:", "Add the specified JAR or ZIP archive to the custom code for the installer. The last path component " +
                "can include a * as a placeholder for a frequently changing version number. This is not a wildcard for processing " +
                "multiple matching paths.");
    }


    @Override
    protected String getChooserTitle() {
        return "Choose JAR or ZIP archive";
    }

    @Override
    protected String[] getExtensions() {
        // The inherited archive extension set, so the chooser filter matches the "Java archives"
        // description returned below.
        return ARCHIVE_EXTENSIONS;
    }

    @Override
    protected String getFilterDescription() {
        return "Java archives";
    }

    @Override
    public ConfigEntry createEntry(ArchiveSource configSource) {
        return new CustomCodeConfig.ArchiveEntry(configSource);
    }

    @Override
    public boolean validateInput() {
        return checkPath(getPathField(), "an archive");
    }
}
