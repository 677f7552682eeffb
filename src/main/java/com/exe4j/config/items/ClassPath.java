/*
 * Keeps an ordered list of entries and restores it from child elements. readContent maps each
 * element name through createEntry, and writeContent writes the entries back in the same order.
 * Callers read the list live through getEntries(false), or through a filtered copy for builds and
 * a list of path strings. setDirectories replaces the whole list. The nested entry classes are
 * where the class path visitor and collector interfaces meet: which of those interfaces a class
 * implements decides which visit or collect method receives it, or whether it is skipped.
 * PathElement and EnvironmentVariableEntry both keep a required flag in the "failOnError"
 * attribute.
 */
package com.exe4j.config.items;

import com.exe4j.build.io.lookup.FileNameLister;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.classpath.ClasspathEntry;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An ordered list of class path entries, used for the class path, the module path and lists of
 * directories. Each entry is a child element named after its kind.
 */
public class ClassPath extends ConfigBean {
    /**
     * These tag names are also the keys createEntry maps back to entry classes, so changing one
     * stops saved configurations with the old name from being read.
     */
    private static final String ARCHIVE_TAG = "archive";
    private static final String DIRECTORY_TAG = "directory";
    private static final String SCAN_DIRECTORY_TAG = "scanDirectory";
    private static final String FILE_TAG = "file";
    private static final String PATH_LIST_TAG = "pathList";
    private static final String ENVIRONMENT_VARIABLE_TAG = "envVar";
    private static final String REQUIRED_KEY = "failOnError";
    private static final String VARIABLE_NAME_KEY = "name";

    /**
     * The order here is the order of the path and of the child elements. getEntries(false) hands
     * out this list itself, so changes made through it fire no property change.
     */
    private final List<ConfigEntry> entries = new ArrayList<>();

    public ClassPath(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    /**
     * With forBuild, a new list without the entries whose path or variable name resolves to an
     * empty string; otherwise the live list.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigEntry> List<T> getEntries(boolean forBuild) {
        // The casts are unchecked and T is never verified, so a caller must ask for a type that
        // every stored entry has, such as ConfigEntry.
        if (!forBuild) {
            return (List<T>) entries;
        }
        // A new list leaves the stored entries untouched. For example, an archive "a.jar" followed
        // by a directory whose path is "  " gives a one-element result, because the blank path
        // trims to empty.
        List<T> result = new ArrayList<>();
        for (ConfigEntry entry : entries) {
            if (!resolvesEmpty(entry)) {
                result.add((T) entry);
            }
        }
        return result;
    }

    public List<ConfigEntry> getClassPathEntries(boolean forBuild) {
        return getEntries(forBuild);
    }

    /**
     * Whitespace-only values count as empty. Entries that are neither a ConfigElement nor an
     * EnvironmentVariableEntry are always kept.
     */
    private static boolean resolvesEmpty(ConfigEntry entry) {
        if (entry instanceof ConfigElement) {
            return ((ConfigElement) entry).getPath(true).trim().isEmpty();
        } else if (entry instanceof EnvironmentVariableEntry) {
            return ((EnvironmentVariableEntry) entry).getVariableName(true).trim().isEmpty();
        }
        return false;
    }

    /**
     * The paths of the entries that name files or directories.
     */
    public List<String> getPaths(boolean resolve) {
        // Only ConfigElement entries contribute, so environment variable entries are skipped and
        // the result can be shorter than the entry list.
        List<String> paths = new ArrayList<>();
        for (ConfigEntry entry : entries) {
            if (entry instanceof ConfigElement) {
                paths.add(((ConfigElement) entry).getPath(resolve));
            }
        }
        return paths;
    }

    /**
     * Replaces all entries with one directory entry for each of the given paths.
     */
    public void setDirectories(List<String> directories) {
        // The snapshot is taken before clearing so that the event can carry the old value. The new
        // value is a copy, so listeners never see later changes to the live list.
        List<ConfigEntry> oldEntries = new ArrayList<>(entries);
        // Every previous entry is dropped, whatever its kind, including archives and environment
        // variables.
        entries.clear();
        for (String directory : directories) {
            DirectoryEntry entry = new DirectoryEntry(getArchiveSource());
            // A new entry's required flag keeps its default of false.
            entry.setPath(directory);
            entries.add(entry);
        }
        firePropertyChange("entries", oldEntries, new ArrayList<>(entries));
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        // Clearing first keeps a second read from appending duplicates. A child with an unknown
        // name is skipped and so is lost on the next write.
        entries.clear();
        for (Element child : element.getChildren()) {
            ConfigEntry entry = createEntry(child.getName());
            if (entry != null) {
                entry.read(child);
                entries.add(entry);
            }
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        for (ConfigEntry entry : entries) {
            // Entries are written in list order, which is the order readContent restores.
            entry.write(element);
        }
    }

    /**
     * Returns null for an unknown element name.
     */
    private ConfigEntry createEntry(String tagName) {
        // Every new entry shares this bean's archive source.
        ArchiveSource source = getArchiveSource();
        switch (tagName) {
            case ARCHIVE_TAG:
                return new ArchiveEntry(source);
            case DIRECTORY_TAG:
                return new DirectoryEntry(source);
            case SCAN_DIRECTORY_TAG:
                return new ScanDirectoryEntry(source);
            case FILE_TAG:
                return new FileEntry(source);
            case PATH_LIST_TAG:
                return new PathListEntry(source);
            case ENVIRONMENT_VARIABLE_TAG:
                return new EnvironmentVariableEntry(source);
            default:
                return null;
        }
    }

    /**
     * An entry with a path that the launcher may require to exist.
     */
    public abstract static class PathElement extends ConfigElement implements PathEntry {
        private boolean required;

        protected PathElement(ArchiveSource archiveSource, String tagName) {
            super(archiveSource, tagName);
        }

        @Override
        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            // The event is fired before the field changes, so it carries both the old and the new
            // value.
            firePropertyChange(REQUIRED_KEY, this.required, required);
            this.required = required;
        }

        @Override
        protected void readAttributes(Element element) {
            super.readAttributes(element);
            required = readBoolean(element, REQUIRED_KEY, required);
        }

        @Override
        protected void writeAttributes(Element element) {
            super.writeAttributes(element);
            writeBoolean(element, REQUIRED_KEY, required);
        }
    }

    /**
     * An archive or a pattern of archives separated by ";" or ":".
     */
    public static class ArchiveEntry extends PathElement implements ClasspathEntry.Archive, com.exe4j.config.classpath.entry.ArchiveEntry {
        /**
         * Implementing both archive interfaces makes ClasspathVisitor send this entry to
         * visitArchive and ClasspathCollector send it to collectArchive.
         */
        public ArchiveEntry(ArchiveSource archiveSource) {
            super(archiveSource, ARCHIVE_TAG);
        }
    }

    /**
     * A directory with class files.
     */
    public static class DirectoryEntry extends PathElement implements ClasspathEntry.Directory, com.exe4j.config.classpath.entry.DirectoryEntry, LocationEntry {
        /**
         * Implementing both directory interfaces routes this entry to visitDirectory and
         * collectDirectory. LocationEntry exposes the same resolved path as a location.
         */
        public DirectoryEntry(ArchiveSource archiveSource) {
            super(archiveSource, DIRECTORY_TAG);
        }

        @Override
        public String getLocation(FileNameLister lister) {
            // The location is exactly the resolved path.
            return getPath(lister);
        }
    }

    /**
     * A directory whose archives are all added.
     */
    public static class ScanDirectoryEntry extends PathElement implements com.exe4j.config.classpath.ScanDirectoryEntry, LocationEntry {
        /**
         * Through the classpath ScanDirectoryEntry interface, the visitor and the collector both
         * send this entry to their scan directory method.
         */
        public ScanDirectoryEntry(ArchiveSource archiveSource) {
            super(archiveSource, SCAN_DIRECTORY_TAG);
        }

        @Override
        public String getLocation(FileNameLister lister) {
            return getPath(lister);
        }
    }

    /**
     * A single file.
     */
    public static class FileEntry extends PathElement implements ClasspathEntry.Archive, com.exe4j.config.classpath.entry.ArchiveEntry {
        /**
         * Because it implements the archive interfaces, a single file is treated as an archive by
         * both the visitor and the collector.
         */
        public FileEntry(ArchiveSource archiveSource) {
            super(archiveSource, FILE_TAG);
        }
    }

    /**
     * A list of paths separated by ";" or ":".
     */
    public static class PathListEntry extends PathElement {
        /**
         * Implements none of the visitor or collector interfaces, so both skip it, while getPaths
         * and build filtering still see its path.
         */
        public PathListEntry(ArchiveSource archiveSource) {
            super(archiveSource, PATH_LIST_TAG);
        }

        public String getPathList(FileNameLister lister) {
            return getPath(lister);
        }
    }

    /**
     * An environment variable whose value is a path list.
     */
    public static class EnvironmentVariableEntry extends ConfigEntry {
        /**
         * This class extends ConfigEntry rather than ConfigElement, so getPaths never includes it,
         * and build filtering checks the resolved variable name instead of a path.
         */
        private String variableName = "";
        private boolean required;

        public EnvironmentVariableEntry(ArchiveSource archiveSource) {
            super(archiveSource, ENVIRONMENT_VARIABLE_TAG);
        }

        public String getVariableName(boolean resolve) {
            return translate(variableName, resolve);
        }

        public void setVariableName(String variableName) {
            firePropertyChange(VARIABLE_NAME_KEY, this.variableName, variableName);
            this.variableName = variableName;
        }

        public boolean isRequired() {
            return required;
        }

        @Override
        protected void readAttributes(Element element) {
            super.readAttributes(element);
            variableName = readString(element, VARIABLE_NAME_KEY, variableName);
            required = readBoolean(element, REQUIRED_KEY, required);
        }

        @Override
        protected void writeAttributes(Element element) {
            super.writeAttributes(element);
            writeString(element, VARIABLE_NAME_KEY, variableName);
            writeBoolean(element, REQUIRED_KEY, required);
        }
    }
}
