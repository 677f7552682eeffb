/*
 * List panel that shows and edits the custom code entries of the installer step. New entries are
 * defined through CustomCodeEntryDialog and checked by canAdd before they are accepted. Every
 * change refreshes the step and marks the current configuration modified. Entries keep their list
 * order rather than being sorted. EntryRenderer draws each entry with a type icon, a type
 * description and its path in bold, turning the path red when the file it points to does not
 * exist.
 */
package com.install4j.gui.views.installer.customcode;

import com.ejt.framework.gui.IconConstants;
import com.ejt.framework.gui.StyledLabelUtil;
import com.ejt.framework.gui.renderers.ListRenderer;
import com.ejt.framework.gui.renderers.StyledListRenderer;
import com.exe4j.config.ConfigContext;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryListPanel;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.gui.views.installer.CustomCodeStep;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JList;

public class CustomCodeEntryList extends EntryListPanel {
    private static final Icon FILE_ICON = Install4JGui.loadIcon("file_16.png");
    private static final Icon DIRECTORY_ICON = Install4JGui.loadIcon("cpe_directory_16.png");
    private static final Icon SCAN_DIRECTORY_ICON = Install4JGui.loadIcon("cpe_scan_directory_16.png");
    private static final Icon ARCHIVE_ICON = Install4JGui.loadIcon("cpe_archive_16.png");
    /**
     * The step that owns the list; it supplies the GUI context, the entry dialog and the refresh
     * after changes.
     */
    private CustomCodeStep installerView;

    public CustomCodeEntryList(CustomCodeStep installerView) {
        super(installerView);
        this.installerView = installerView;
        setupList();
    }

    @Override
    protected EntryDialog createEntryDialog() {
        return new CustomCodeEntryDialog(installerView);
    }

    protected CustomCodeEntry castEntry(ConfigEntry arEntry) {
        // Any entry that is not a CustomCodeEntry throws ClassCastException here.
        return (CustomCodeEntry) arEntry;
    }

    @Override
    protected boolean isSorted() {
        return false;
    }

    @Override
    protected ListRenderer createCellRenderer() {
        // The renderer receives the current configuration once, when it is created, and resolves
        // entry paths against its base configuration.
        return new EntryRenderer(installerView.getGuiContext().currentConfig());
    }

    @Override
    protected boolean canAdd(ConfigEntry arEntry) {
        if (arEntry instanceof CustomCodeEntry) {
            // The path is compared as unresolved text. An entry whose path starts with the
            // extensions directory path, e.g. <extensions dir>/a.jar, is refused with a message
            // and false. All other entries go on to the inherited check.
            File absFile = new File(((CustomCodeEntry) arEntry).getPathOrDefault("."));
            if (absFile.getPath().startsWith(Install4JApplication.getInstance().getExtensionsDir().getPath())) {
                Install4JGui.showMessage(this, "Extensions cannot be added to custom code", "Elements from the install4j extensions directory cannot be added to the custom code.\n\n" +
                        "Extension JAR files are automatically available in custom code and they are added\n" +
                        "to a media file if a bean from the extension is used in an installer application.", 0);
                return false;
            }
        }
        return super.canAdd(arEntry);
    }

    @Override
    public void modified() {
        installerView.refresh();
        // Both steps run on every change: the step view is redrawn, and the configuration is
        // flagged so the change counts as unsaved.
        installerView.getGuiContext().currentConfig().setModified(true);
    }

    @Override
    public String getEntryName(boolean multiSelection) {
        return multiSelection ? "custom code entries" : "custom code entry";
    }

    @Override
    protected ConfigEntry convertEntry(ConfigEntry arEntry) {
        return castEntry(arEntry);
    }

    /**
     * Reused for every list cell, so each call resets opacity, icon and style ranges before
     * building the new text.
     */
    public static class EntryRenderer extends StyledListRenderer {
        private ConfigContext config;

        public EntryRenderer(ConfigContext config) {
            this.config = config;
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Only a selected cell paints its background.
            setOpaque(isSelected);
            Icon icon = IconConstants.EMPTY_ICON;
            String entryName = null;
            String resolveFile = null;
            String description = null;
            if (value instanceof CustomCodeConfig.FileEntry) {
                icon = FILE_ICON;
                entryName = ((CustomCodeConfig.FileEntry) value).getDisplayPath(false);
                if (entryName.toLowerCase().endsWith(".class")) {
                    description = "Class file";
                } else {
                    description = "Resource file";
                }
            } else if (value instanceof CustomCodeConfig.DirectoryEntry) {
                icon = DIRECTORY_ICON;
                entryName = ((CustomCodeConfig.DirectoryEntry) value).getDisplayPath(false);
                description = "Directory";
            } else if (value instanceof CustomCodeConfig.ScanDirectoryEntry) {
                icon = SCAN_DIRECTORY_ICON;
                entryName = ((CustomCodeConfig.ScanDirectoryEntry) value).getDisplayPath(false);
                description = "Scan directory";
            } else if (value instanceof CustomCodeConfig.ArchiveEntry) {
                icon = ARCHIVE_ICON;
                CustomCodeConfig.ArchiveEntry archiveEntry = (CustomCodeConfig.ArchiveEntry) value;
                entryName = archiveEntry.getDisplayPath(false);
                // Only archives check existence with getPathOrDefault("."). The other types check their
                // display path.
                resolveFile = archiveEntry.getPathOrDefault(".");
                description = "Archive";
            } else if (value instanceof CustomCodeConfig.ResourceEntry) {
                icon = FILE_ICON;
                entryName = ((CustomCodeConfig.ResourceEntry) value).getDisplayPath(false);
                description = "Resource file";
            }

            StringBuilder sb = new StringBuilder();
            // Builds styled label text. For example, a missing archive lib/a.jar yields Archive
            // {lib/a.jar:bold,f:(255,0,0)}, and an existing one gives the same text without the
            // color part.
            if (description != null) {
                // missing files are shown in red
                boolean existenceCheckResult = PathResolver.fileExists((resolveFile != null ? resolveFile : entryName), config.getBaseConfig());
                sb.append(description);
                sb.append(" {");
                // The path is escaped because it is embedded inside the style markup.
                sb.append(StyledLabelUtil.escape(entryName));
                sb.append(":bold");
                if (!existenceCheckResult) {
                    sb.append(",f:(255,0,0)");
                }
                sb.append("}");
            } else {
                // A value of no known entry type has no description and shows this red placeholder
                // with the empty icon.
                sb.append("{unknown entry:f:(255,0,0)}");
            }
            setIcon(icon);
            // Old ranges are cleared first so that styles from the previously rendered cell do not
            // carry over.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, sb.toString());
        }
    }
}
