/*
 * Renders nodes of the file tree as styled labels: renderNode lets the superclass draw a node and
 * then swaps in an icon by node type, while renderEntry sends each entry node to a content, file
 * or compiler-variable renderer. Those renderers write a bold main label and collect extra facts
 * into a parenthesised info suffix. Paths and variable names that don't resolve are drawn in red.
 * Attributes that differ from the defaults in the project's components config go into that suffix.
 * decorateNode adds non-default folder modes and, when the owner asks, item ids. In HTML output,
 * content entries with explicit file selections are collected in render order and numbered with a
 * superscript.
 */
package com.install4j.gui.views.fileentry;

import com.exe4j.config.ConfigHolder;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.CompilerVariableConfig;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSetConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.LocationType;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.tree.base.EntryNode;
import com.install4j.gui.views.tree.base.NodeRenderer;
import com.install4j.gui.views.filechooser.tree.ViewNode;
import com.install4j.gui.views.tree.config.ConfigItemNode;
import com.install4j.gui.views.tree.config.ConfigNameNode;
import com.install4j.gui.views.tree.config.ExternalPathNode;
import com.install4j.gui.views.tree.config.FileConfigNode;
import com.install4j.gui.views.tree.config.FilePermissionNode;
import com.install4j.gui.views.tree.config.FileSetNode;
import com.install4j.gui.views.tree.config.FolderNode;
import com.install4j.gui.views.tree.config.ItemNode;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class FileSetTreeCellRenderer extends NodeRenderer {
    /**
     * Icons are public so the tree actions can reuse the same images for their menu and toolbar
     * entries.
     */
    public static final Icon DEFAULT_FILESET_ICON = Install4JGui.loadIcon("fileset_default_16.png");
    public static final Icon EXTRA_FILESET_ICON = Install4JGui.loadIcon("fileset_extra_16.png");
    public static final Icon ROOT_INSTALLDIR_ICON = Install4JGui.loadIcon("root_installdir_16.png");
    public static final Icon EXTRA_ROOT_ICON = Install4JGui.loadIcon("root_extra_16.png");
    private static final Icon FOLDER_ICON = Install4JGui.loadIcon("content_folder_16.png");
    private static final Icon FILE_ICON = Install4JGui.loadIcon("file_16.png");
    private static final Icon VARIABLE_ICON = Install4JGui.loadIcon("cpe_variable_16.png");

    /**
     * Grows by one each time a content entry with file selections is rendered as HTML, so an
     * entry's superscript number is its 1-based position in this list.
     */
    private List<FileSetConfig> selectedContents = new ArrayList<FileSetConfig>();

    /**
     * Consulted only in decorateNode, to decide whether item ids are appended.
     */
    private ShowIdsOption owner;
    /**
     * Supplies the base config that paths are validated against and that the attribute defaults
     * come from.
     */
    private ConfigHolder configProvider;

    public FileSetTreeCellRenderer(FileTreeView treeView, ShowIdsOption owner, ConfigHolder configProvider) {
        super(treeView);
        this.owner = owner;
        this.configProvider = configProvider;
    }

    /**
     * Returns the list itself rather than a copy, so callers see entries added by later renders.
     */
    public List<FileSetConfig> getContents() {
        return selectedContents;
    }

    @Override
    protected void renderNode(ViewNode node, StyledLabelBuilder builder) {
        // The superclass renders first and the icon is then overridden; the checks run in order,
        // so the first matching type wins and unmatched node types keep the superclass icon.
        super.renderNode(node, builder);
        if (node instanceof FileSetNode) {
            setIcon(DEFAULT_FILESET_ICON);
        } else if (node instanceof ItemNode) {
            setIcon(EXTRA_FILESET_ICON);
        } else if (node instanceof FolderNode) {
            setIcon(ROOT_INSTALLDIR_ICON);
        } else if (node instanceof ConfigNameNode) {
            setIcon(EXTRA_ROOT_ICON);
        }
    }

    @Override
    protected void renderEntry(final EntryNode entryNode, StyledLabelBuilder builder) {
        // Details are comma-separated; a content entry excluding a and b with overwrite mode NEVER
        // would end in " (excluding a,b, overwrite: never)".
        StringBuilder additionalInfo = new StringBuilder();

        if (entryNode instanceof FileConfigNode) {
            renderContent((FileConfigNode) entryNode, builder, additionalInfo);
        } else if (entryNode instanceof ExternalPathNode) {
            renderFile((ExternalPathNode) entryNode, builder, additionalInfo);
        } else if (entryNode instanceof ConfigItemNode) {
            renderVariable((ConfigItemNode) entryNode, builder, additionalInfo);
        } else {
            // Fails fast on any other entry node type, naming its class.
            throw new AssertionError(entryNode.getClass());
        }

        if (additionalInfo.length() > 0) {
            builder.add(" (" + additionalInfo.toString() + ")", infoStyle);
        }
    }

    private void renderContent(FileConfigNode fileSetEntry, StyledLabelBuilder builder, StringBuilder additionalInfo) {
        setIcon(FOLDER_ICON);
        final FileSetConfig entry = (FileSetConfig) fileSetEntry.getSetting();

        // Exclusions are detected by comparing two getFiles results that differ only in the second
        // flag; unequal lists mean something is excluded.
        boolean hasExclusions = !entry.getFiles(true, true).equals(entry.getFiles(true, false));
        boolean hasSelections = entry.getFileSelection().getEntries().size() > 0;

        final boolean hasFileConstraint = hasExclusions || hasSelections;
        if (hasFileConstraint) {
            builder.add("Selected content");
            // The superscript is raw HTML markup, so it is emitted only for HTML output; the third
            // such entry rendered is shown as (3).
            if (hasSelections && isHtmlOutput()) {
                selectedContents.add(entry);
                builder.add(" <sup><b>(");
                builder.add(String.valueOf(selectedContents.size()));
                builder.add(")</b></sup>");
            }
        } else {
            builder.add("Content");
        }
        builder.add(" of ");
        // The trailing space separates the source path from the following " into subdirectory "
        // text or the info suffix.
        addPathLabel(builder, entry.getSourceDir(false), " ");
        // A subdirectory is named only for the SUBDIR location type; other location types show
        // just the source directory.
        if (entry.getLocationType() == LocationType.SUBDIR) {
            builder.add(" into subdirectory ");
            addPathLabel(builder, entry.getSubdirectory(false), " ");
        }

        if (hasExclusions) {
            additionalInfo.append("excluding ");
            // A LinkedHashSet keeps the order of getFiles(false, true) after the files of
            // getFiles(true, false) are removed, so names are listed in a stable order.
            Set<String> excluded = new LinkedHashSet<String>(entry.getFiles(false, true));
            excluded.removeAll(entry.getFiles(true, false));
            boolean first = true;
            for (String exc : excluded) {
                // Excluded names are joined by a bare comma, while later attributes use ", " from
                // appendSeparator.
                if (!first) additionalInfo.append(",");
                else first = false;
                additionalInfo.append(exc);
            }
        }

        appendAttributes(entry, additionalInfo);
    }

    private void renderFile(ExternalPathNode node, StyledLabelBuilder builder, StringBuilder additionalInfo) {
        setIcon(FILE_ICON);
        FileSpec entry = (FileSpec) node.getSetting();
        builder.add("File ");
        // A single file takes an empty suffix because nothing follows its path in the main label.
        addPathLabel(builder, entry.getSourceFile(false), "");
        appendAttributes(entry, additionalInfo);
    }

    private void renderVariable(ConfigItemNode node, StyledLabelBuilder builder, StringBuilder additionalInfo) {
        setIcon(VARIABLE_ICON);
        CompilerVariableConfig entry = node.getEntry();
        String name = entry.getVariableName(false);
        builder.add("Compiler variable ");
        // undefined variables are shown in red
        builder.add(name, Font.BOLD, entry.getProjectConfig().getApplicationConfig()
                .getCompilerVariables().findByName(entry.getVariableName(true)) != null ? null : Color.RED);
        // The separator is always added, so a compiler variable's info suffix is never empty.
        additionalInfo.append("separator ").append(entry.getSeparator(false));
        appendAttributes(entry, additionalInfo);
    }

    private void addPathLabel(StyledLabelBuilder builder, String path, String suffix) {
        // A null colour means the default foreground; only paths that PathResolver rejects turn
        // red.
        Color color = PathResolver.isValidPath(path, configProvider.getBaseConfig()) ? null : Color.RED;
        builder.add(path + suffix, Font.BOLD, color);
    }

    @Override
    protected void decorateNode(StyledLabelBuilder builder, ViewNode node) {
        if (node instanceof FilePermissionNode) {
            FilePermissionNode permissionNode = (FilePermissionNode) node;
            // A mode of 755 is treated as the default and not shown; 700 would render " (mode
            // 700)".
            if (!permissionNode.getPermissions().equals("755")) {
                builder.add(" (mode " + permissionNode.getPermissions() + ")", infoStyle);
            }
        } else if (node instanceof ItemNode) {
            ItemNode itemNode = (ItemNode) node;
            // Ids are appended only while the owner's show-ids option is on, so toggling it
            // changes labels on the next repaint.
            if (owner.isShowIds()) {
                builder.add(" [ID " + itemNode.getItem().getDisplayedId() + "]", infoStyle);
            }
        }
    }

    private void appendAttributes(FileAttributesConfig entry, StringBuilder s) {
        // The base config is cast to ProjectTemplateConfig; every attribute below is compared
        // against the defaults of its components config.
        ComponentsConfig components = ((ProjectTemplateConfig) configProvider.getBaseConfig()).getComponentsConfig();
        if (entry.getOverwriteMode() != components.getDefaultOverwriteMode()) {
            appendSeparator(s);
            s.append("overwrite: ");
            // The enum constant is lower-cased, so for example NEVER appears as "never".
            s.append(entry.getOverwriteMode().toString().toLowerCase());
        }

        // File sets list separate file and directory modes; other entries have only one mode,
        // labelled "mode".
        if (entry instanceof FileSetConfig) {
            FileSetConfig setEntry = (FileSetConfig) entry;
            if (!setEntry.getFileMode().equals(components.getDefaultFileMode())) {
                appendSeparator(s);
                s.append("file mode ");
                s.append(setEntry.getFileMode());
            }
            if (!setEntry.getDirMode().equals(components.getDefaultDirMode())) {
                appendSeparator(s);
                s.append("dir mode ");
                s.append(setEntry.getDirMode());
            }
        } else {
            if (!entry.getFileMode().equals(components.getDefaultFileMode())) {
                appendSeparator(s);
                s.append("mode ");
                s.append(entry.getFileMode());
            }
        }
        if (entry.isShared()) {
            appendSeparator(s);
            s.append("shared");
        }
        if (entry.getUninstallMode() != components.getDefaultUninstallMode()) {
            appendSeparator(s);
            s.append("uninstall: ");
            s.append(entry.getUninstallMode().toString().toLowerCase());
        }
    }

    private void appendSeparator(StringBuilder s) {
        // A separator is added only once something is already in the buffer, so the first
        // attribute has no leading comma.
        if (s.length() > 0) s.append(", ");
    }
}
