package com.install4j.config;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.XmlConfig;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.component.AbstractComponentConfig;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.ComponentContainer;
import com.install4j.config.components.ComponentFolderConfig;
import com.install4j.config.components.DownloadableComponent;
import com.install4j.config.components.FileComponentConfig;
import com.install4j.config.entries.CompilerVariableEntry;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.CompilerVariableConfig;
import com.install4j.config.files.ConfigEntry;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSetConfig;
import com.install4j.config.files.FileSetEntry;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FilesetConfig;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.files.RootConfig;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.FilesStepView;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The files and components section of a project, stored in its "files" and "components"
 * elements. The distribution tree is made of file sets, installation roots below them, the
 * directories of the installation roots and the entries in those directories: files, directory
 * contents and files named by compiler variables. The installation components select parts of
 * the tree.
 */
public class ComponentsConfig extends XmlConfig implements ComponentRegistry {
    private static final String FILES_ELEMENT = "files";
    private static final String COMPONENTS_ELEMENT = "components";
    private static final String ROOTS_ELEMENT = "roots";
    private static final String FILE_SETS_ELEMENT = "fileSets";
    private static final String DIRECTORIES_ELEMENT = "dirs";
    private static final String ENTRIES_ELEMENT = "entries";
    private static final String DEFAULT_OVERWRITE_KEY = "defaultOverwriteMode";
    private static final String DEFAULT_UNINSTALL_KEY = "defaultUninstallMode";
    private static final String DEFAULT_FILE_MODE_KEY = "defaultFileMode";
    private static final String DEFAULT_DIR_MODE_KEY = "defaultDirMode";
    private static final String MISSING_FILE_MODE_KEY = "missingFilesStrategy";

    /**
     * What the build does when the source of an entry does not exist.
     */
    public enum MissingFileMode {
        /**
         * The entry is skipped and only the verbose log says so.
         */
        IGNORE,
        /**
         * The entry is skipped with a warning.
         */
        WARN,
        /**
         * The build fails.
         */
        ERROR
    }

    private final ProjectTemplateConfig project;
    private List<RootConfig> roots = new ArrayList<>();
    private List<FolderConfig> fileSets = new ArrayList<>();
    private List<ConfigEntry> directoryEntries = new ArrayList<>();
    private List<FileAttributesConfig> fileEntries = new ArrayList<>();
    private final List<ComponentConfig> components = new ArrayList<>();
    private OverwriteMode defaultOverwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode defaultUninstallMode = UninstallMode.IF_CREATED;
    private String defaultFileMode = "644";
    private String defaultDirMode = "755";
    private MissingFileMode missingFileMode = MissingFileMode.WARN;

    public ComponentsConfig(ProjectTemplateConfig project) {
        this.project = project;
    }

    public ProjectTemplateConfig getProject() {
        return project;
    }

    /**
     * Removes the installation roots, file sets, directories and entries. The components stay.
     */
    public void clear() {
        roots = new ArrayList<>();
        fileSets = new ArrayList<>();
        directoryEntries = new ArrayList<>();
        fileEntries = new ArrayList<>();
        firePropertyChange(FILES_ELEMENT, null, null);
    }

    /**
     * The file sets, the live list. The default file set is not listed.
     */
    public List<RootConfig> getRoots() {
        return roots;
    }

    public void setRoots(List<RootConfig> roots) {
        this.roots = roots;
        firePropertyChange(ROOTS_ELEMENT, null, null);
    }

    /**
     * The installation roots of the file sets, the live list, each with the id of its file set.
     */
    public List<FolderConfig> getFileSets() {
        return fileSets;
    }

    public void setFileSets(List<FolderConfig> fileSets) {
        this.fileSets = fileSets;
        firePropertyChange(FILE_SETS_ELEMENT, null, null);
    }

    public List<FilesetConfig> getFilesets() {
        return new ArrayList<>(fileSets);
    }

    public List<FolderConfig> getFileRoots() {
        return fileSets;
    }

    public List<FolderConfig> getExternalRoots() {
        return fileSets;
    }

    /**
     * Returns the file set with the given id, or null. The default file set has no entry.
     */
    public FolderConfig findFileSet(String id) {
        for (FolderConfig fileSet : fileSets) {
            if (fileSet.getId().equals(id)) {
                return fileSet;
            }
        }
        return null;
    }

    /**
     * Returns the file set with the given name, or null.
     */
    public FolderConfig getFileSet(String name) {
        for (FolderConfig fileSet : fileSets) {
            if (fileSet.getName().equals(name)) {
                return fileSet;
            }
        }
        return null;
    }

    /**
     * Returns the name of the file set with the given id, or null if there is none.
     */
    public String getFileSetName(String id) {
        FolderConfig fileSet = findFileSet(id);
        return fileSet != null ? fileSet.getName() : null;
    }

    /**
     * Returns the file set with the given installation root and name, or null.
     */
    public FolderConfig findFileSetByName(String path, String name) {
        for (FolderConfig fileSet : fileSets) {
            if (fileSet.getName().equals(name) && fileSet.getPath(false).equals(path)) {
                return fileSet;
            }
        }
        return null;
    }

    /**
     * Returns the name under which the main project knows the file set of this project with the
     * given name, or null if the main project has no file set of that name. The default file set
     * with its empty name exists in every project.
     */
    public String resolveSetPath(String name, ProjectTemplateConfig mainProject) {
        if (name.isEmpty() || mainProject.getComponentsConfig().getFileSet(name) != null) {
            return name;
        }
        return null;
    }

    /**
     * Returns the file set of the main project that takes the files of this project's file set
     * with the given id, or null if the main project has none. Every project has a default file
     * set, so for the empty id the result is the default file set of the main project.
     */
    public FileSetEntry findComponent(String fileSetId, ProjectTemplateConfig mainProject) {
        if (fileSetId == null || fileSetId.isEmpty()) {
            return new DefaultFileSet(mainProject);
        }
        FolderConfig fileSet = findFileSet(fileSetId);
        if (fileSet == null) {
            return null;
        }
        return mainProject.getComponentsConfig().getFileSet(fileSet.getName());
    }

    /**
     * The id of the file set of the installation root, empty for the default file set or an
     * unknown installation root.
     */
    public String getRootId(String fileSetId) {
        FolderConfig fileSet = findFileSet(fileSetId);
        return fileSet != null ? fileSet.getRootId() : "";
    }

    public List<ConfigEntry> getDirectoryEntries() {
        return directoryEntries;
    }

    public void setDirectoryEntries(List<ConfigEntry> directoryEntries) {
        this.directoryEntries = directoryEntries;
        firePropertyChange(DIRECTORIES_ELEMENT, null, null);
    }

    public List<ConfigEntry> getMountPoints() {
        return directoryEntries;
    }

    /**
     * Returns the directory with the given id, or null.
     */
    public ConfigEntry findMountPoint(String id) {
        for (ConfigEntry entry : directoryEntries) {
            if (entry.getId().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The file set id of the directory with the given id, empty if there is no such directory.
     */
    public String getFileSetIdForEntry(String entryId) {
        ConfigEntry entry = findMountPoint(entryId);
        return entry != null ? entry.getFileSetId() : "";
    }

    /**
     * The entries of the distribution tree. In build order, directory contents come first, so
     * that single files and variable entries that are collected later override their options.
     */
    public List<FileAttributesConfig> getFileEntries(boolean buildOrder) {
        if (!buildOrder) {
            return fileEntries;
        }
        List<FileAttributesConfig> ordered = new ArrayList<>();
        for (FileAttributesConfig entry : fileEntries) {
            if (entry instanceof FileSetConfig) {
                ordered.add(entry);
            }
        }
        for (FileAttributesConfig entry : fileEntries) {
            if (!(entry instanceof FileSetConfig)) {
                ordered.add(entry);
            }
        }
        return ordered;
    }

    public List<FileAttributesConfig> getEntries(boolean buildOrder) {
        return getFileEntries(buildOrder);
    }

    public void setFileEntries(List<FileAttributesConfig> fileEntries) {
        this.fileEntries = fileEntries;
        firePropertyChange(ENTRIES_ELEMENT, null, null);
    }

    public OverwriteMode getDefaultOverwriteMode() {
        return defaultOverwriteMode;
    }

    public void setDefaultOverwriteMode(OverwriteMode defaultOverwriteMode) {
        firePropertyChange(DEFAULT_OVERWRITE_KEY, this.defaultOverwriteMode, defaultOverwriteMode);
        this.defaultOverwriteMode = defaultOverwriteMode;
    }

    public UninstallMode getDefaultUninstallMode() {
        return defaultUninstallMode;
    }

    public void setDefaultUninstallMode(UninstallMode defaultUninstallMode) {
        firePropertyChange(DEFAULT_UNINSTALL_KEY, this.defaultUninstallMode, defaultUninstallMode);
        this.defaultUninstallMode = defaultUninstallMode;
    }

    public String getDefaultFileMode() {
        return defaultFileMode;
    }

    public void setDefaultFileMode(String defaultFileMode) {
        firePropertyChange(DEFAULT_FILE_MODE_KEY, this.defaultFileMode, defaultFileMode);
        this.defaultFileMode = defaultFileMode;
    }

    public String getDefaultDirMode() {
        return defaultDirMode;
    }

    public void setDefaultDirMode(String defaultDirMode) {
        firePropertyChange(DEFAULT_DIR_MODE_KEY, this.defaultDirMode, defaultDirMode);
        this.defaultDirMode = defaultDirMode;
    }

    /**
     * The default options of the files as a file spec, a new one on each call.
     */
    public FileSpec getDefaultFileOptions() {
        FileSpec defaults = new FileSpec(project);
        defaults.setOverwriteMode(defaultOverwriteMode);
        defaults.setUninstallMode(defaultUninstallMode);
        defaults.setFileMode(defaultFileMode);
        return defaults;
    }

    public MissingFileMode getMissingFileMode() {
        return missingFileMode;
    }

    public void setMissingFileMode(MissingFileMode missingFileMode) {
        firePropertyChange(MISSING_FILE_MODE_KEY, this.missingFileMode, missingFileMode);
        this.missingFileMode = missingFileMode;
    }

    /**
     * The top level of the component tree, the live list.
     */
    public List<ComponentConfig> getComponents() {
        return components;
    }

    public List<ComponentConfig> getInstallationComponents() {
        return components;
    }

    /**
     * All components at any depth, without the folders, in tree order.
     */
    public List<AbstractComponentConfig> getComponentConfigs() {
        List<AbstractComponentConfig> result = new ArrayList<>();
        collectComponents(components, result, AbstractComponentConfig.class);
        return result;
    }

    /**
     * The ids of all components at any depth, in tree order, in a new list.
     */
    public List<String> getComponentIds() {
        List<String> ids = new ArrayList<>();
        for (AbstractComponentConfig component : getComponentConfigs()) {
            ids.add(component.getId());
        }
        return ids;
    }

    @Override
    public List<DownloadableComponent> getDownloadableComponents() {
        List<DownloadableComponent> candidates = new ArrayList<>();
        collectComponents(components, candidates, DownloadableComponent.class);
        candidates.removeIf(component -> !component.isDownloadable());
        return candidates;
    }

    public List<String> getDownloadableComponentIds() {
        List<String> ids = new ArrayList<>();
        for (DownloadableComponent component : getDownloadableComponents()) {
            ids.add(component.getId());
        }
        return ids;
    }

    private static <T> void collectComponents(List<ComponentConfig> configs, List<T> result, Class<T> type) {
        for (ComponentConfig config : configs) {
            if (type.isInstance(config)) {
                result.add(type.cast(config));
            }
            if (config instanceof ComponentContainer) {
                collectComponents(((ComponentContainer) config).getChildren(), result, type);
            }
        }
    }

    @Override
    public ComponentConfig findComponent(String id) {
        return findComponent(components, id);
    }

    public ComponentConfig getComponentById(String id) {
        return findComponent(id);
    }

    private static ComponentConfig findComponent(List<ComponentConfig> configs, String id) {
        for (ComponentConfig config : configs) {
            if (config.getId().equals(id)) {
                return config;
            }
            if (config instanceof ComponentContainer) {
                ComponentConfig found = findComponent(((ComponentContainer) config).getChildren(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether every component is contained in the installers, so that no media file has to
     * leave one out.
     */
    public boolean includeAllByDefault() {
        return getDownloadableComponents().isEmpty();
    }

    /**
     * Whether a media file that excludes the given ids contains the component or folder. A folder
     * counts only if it contains an included component.
     */
    public boolean isIncluded(ComponentConfig component, List<String> excludedIds) {
        if (excludedIds.contains(component.getId())) {
            return false;
        }
        if (component instanceof ComponentContainer) {
            for (ComponentConfig child : ((ComponentContainer) component).getChildren()) {
                if (isIncluded(child, excludedIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Rebases the source paths of the entries when the project is saved as newFile. oldFile is
     * null for a project that was never saved.
     */
    public void adjustPaths(File newFile, File oldFile) {
        for (FileAttributesConfig entry : fileEntries) {
            if (entry instanceof FileSpec) {
                FileSpec fileSpec = (FileSpec) entry;
                fileSpec.setSourcePath(ProjectTemplateConfig.resolvePath(fileSpec.getSourcePath(false), newFile, oldFile));
            } else if (entry instanceof FileSetConfig) {
                FileSetConfig directory = (FileSetConfig) entry;
                directory.setSourceDir(ProjectTemplateConfig.resolvePath(directory.getSourceDir(false), newFile, oldFile));
            }
        }
    }

    /**
     * Reads the component tree from the children of element. Elements of other names are
     * skipped.
     */
    public static void readComponents(Element element, List<ComponentConfig> target, ArchiveSource root) {
        target.clear();
        for (Element child : element.getChildren()) {
            ComponentConfig component;
            if (child.getName().equals(FileComponentConfig.COMPONENT_TYPE)) {
                component = new FileComponentConfig(root);
            } else if (child.getName().equals(ComponentFolderConfig.COMPONENT_FOLDER_TYPE)) {
                component = new ComponentFolderConfig(root);
            } else {
                continue;
            }
            component.readElement(child);
            target.add(component);
        }
    }

    public void read(Element configElement) {
        roots = new ArrayList<>();
        fileSets = new ArrayList<>();
        directoryEntries = new ArrayList<>();
        fileEntries = new ArrayList<>();
        Element filesElement = configElement.getChild(FILES_ELEMENT);
        if (filesElement != null) {
            defaultOverwriteMode = readEnum(filesElement, DEFAULT_OVERWRITE_KEY, defaultOverwriteMode);
            defaultUninstallMode = readEnum(filesElement, DEFAULT_UNINSTALL_KEY, defaultUninstallMode);
            defaultFileMode = readString(filesElement, DEFAULT_FILE_MODE_KEY, defaultFileMode);
            defaultDirMode = readString(filesElement, DEFAULT_DIR_MODE_KEY, defaultDirMode);
            missingFileMode = readEnum(filesElement, MISSING_FILE_MODE_KEY, missingFileMode);
            for (Element child : children(filesElement, ROOTS_ELEMENT)) {
                RootConfig rootConfig = new RootConfig(project);
                rootConfig.readElement(child);
                roots.add(rootConfig);
            }
            for (Element child : children(filesElement, FILE_SETS_ELEMENT)) {
                FolderConfig fileSet = new FolderConfig(project);
                fileSet.readElement(child);
                fileSets.add(fileSet);
            }
            for (Element child : children(filesElement, DIRECTORIES_ELEMENT)) {
                ConfigEntry entry = new ConfigEntry(project, null);
                entry.readElement(child);
                directoryEntries.add(entry);
            }
            for (Element child : children(filesElement, ENTRIES_ELEMENT)) {
                FileAttributesConfig entry = createEntry(child.getName());
                if (entry != null) {
                    entry.readElement(child);
                    fileEntries.add(entry);
                }
            }
        }
        Element componentsElement = configElement.getChild(COMPONENTS_ELEMENT);
        if (componentsElement != null) {
            readComponents(componentsElement, components, project);
        } else {
            components.clear();
        }
    }

    private FileAttributesConfig createEntry(String elementName) {
        switch (elementName) {
            case FileSpec.FILE_TYPE:
                return new FileSpec(project);
            case FileSetConfig.DIRECTORY_TYPE:
                return new DirectoryEntry(project);
            case CompilerVariableConfig.VARIABLE_TYPE:
                return new CompilerVariableEntry(project);
            default:
                return null;
        }
    }

    /**
     * The default file set of a project: the installation directory itself.
     */
    private static class DefaultFileSet implements FileSetEntry {
        private final ProjectTemplateConfig project;

        private DefaultFileSet(ProjectTemplateConfig project) {
            this.project = project;
        }

        @Override
        public String getId() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getPath(boolean resolve) {
            return "";
        }

        @Override
        public ProjectTemplateConfig getProject() {
            return project;
        }
    }

    private static List<Element> children(Element parent, String listName) {
        Element listElement = parent.getChild(listName);
        return listElement != null ? listElement.getChildren() : new ArrayList<>();
    }

    public void write(Element configElement) {
        Element filesElement = new Element(FILES_ELEMENT);
        writeEnum(filesElement, DEFAULT_OVERWRITE_KEY, defaultOverwriteMode);
        writeEnum(filesElement, DEFAULT_UNINSTALL_KEY, defaultUninstallMode);
        writeString(filesElement, DEFAULT_FILE_MODE_KEY, defaultFileMode);
        writeString(filesElement, DEFAULT_DIR_MODE_KEY, defaultDirMode);
        writeEnum(filesElement, MISSING_FILE_MODE_KEY, missingFileMode);
        filesElement.addContent(listElement(ROOTS_ELEMENT, roots));
        filesElement.addContent(listElement(FILE_SETS_ELEMENT, fileSets));
        filesElement.addContent(listElement(DIRECTORIES_ELEMENT, directoryEntries));
        filesElement.addContent(listElement(ENTRIES_ELEMENT, fileEntries));
        configElement.addContent(filesElement);
        configElement.addContent(listElement(COMPONENTS_ELEMENT, components));
    }

    private static Element listElement(String name, List<? extends ConfigItem2> items) {
        Element element = new Element(name);
        for (ConfigItem2 item : items) {
            item.writeElement(element);
        }
        return element;
    }

    /**
     * Writes the files section of the project report.
     */
    public void export(PrintWriter out, ProjectFrame projectFrame, BuildOptions buildOptions) {
        HtmlReportExporter.writeHeading(out, projectFrame.getContentView().findView(FilesStepView.class));
        HtmlReportExporter.writeTableOpen(out);
        HtmlReportExporter.writeSectionStart(out, "Defaults", null);
        HtmlReportExporter.writeKeyValueArray(out, new String[][] {
                {"Overwrite policy", defaultOverwriteMode.toString()},
                {"Uninstall policy", defaultUninstallMode.toString()},
                {"Unix file mode", defaultFileMode},
                {"Unix directory mode", defaultDirMode}
        });
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeSectionStart(out, "File sets", null);
        List<String[]> rows = new ArrayList<>();
        for (FolderConfig fileSet : fileSets) {
            String idInfo = buildOptions.isEnabled() ? " [ID " + fileSet.getDisplayedId() + "]" : "";
            rows.add(new String[] {fileSet.getName() + idInfo, fileSet.getPath(false)});
        }
        HtmlReportExporter.writeKeyValueList(out, rows);
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeSectionStart(out, "Entries", null);
        List<String[]> entryRows = new ArrayList<>();
        for (FileAttributesConfig entry : fileEntries) {
            ConfigEntry directory = findMountPoint(entry.getEntryId());
            entryRows.add(new String[] {entry.getPath(false), directory != null ? directory.getDirectory(false) : ""});
        }
        HtmlReportExporter.writeKeyValueList(out, entryRows);
        HtmlReportExporter.writeSectionEnd(out);
        HtmlReportExporter.writeTableClose(out);
        HtmlReportExporter.writeHorizontalRule(out);
    }
}
