package com.exe4j.config.items;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The places where a launcher looks for a JVM, in order: directories, the default locations of
 * the platform and environment variables. Each entry is a child element named after its kind.
 */
public abstract class JvmSearchSequence extends ConfigBean {
    protected static final String DIRECTORY_TAG = "directory";
    protected static final String DEFAULT_TAG = "defaultLocations";
    protected static final String ENVIRONMENT_VARIABLE_TAG = "envVar";
    private static final String ACTIVE_KEY = "active";
    private static final String NAME_KEY = "name";
    // the directory of a bundled JRE, relative to the application directory
    private static final String BUNDLED_JRE_DIRECTORY = "jre";

    private final List<ConfigEntry> entries = new ArrayList<>();

    protected JvmSearchSequence(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    /**
     * The live list of entries.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigEntry> List<T> getEntries() {
        return (List<T>) entries;
    }

    /**
     * Creates the entry for an element name, null for an unknown name.
     */
    protected abstract ConfigEntry createEntry(String tagName);

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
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
            entry.write(element);
        }
    }

    /**
     * A directory that may hold a JVM, relative to the application directory unless absolute. An
     * inactive entry is excluded from the search.
     */
    public static class Directory extends ConfigElement {
        private boolean active = true;

        public Directory(ArchiveSource archiveSource) {
            super(archiveSource, DIRECTORY_TAG);
        }

        public String getDirectory(boolean resolve) {
            return getPath(resolve);
        }

        public void setDirectory(String directory) {
            setPath(directory);
        }

        /**
         * True if the entry is the directory where media files put a bundled JRE, "jre" in the
         * application directory.
         */
        public boolean isBundledJre() {
            String directory = getDirectory(false);
            return directory != null && directory.replace('\\', '/').replaceAll("^\\./|/+$", "").equals(BUNDLED_JRE_DIRECTORY);
        }

        public void setActive(boolean active) {
            firePropertyChange(ACTIVE_KEY, this.active, active);
            this.active = active;
        }

        public boolean isExcluded() {
            return !active;
        }

        @Override
        protected void readAttributes(Element element) {
            super.readAttributes(element);
            active = readBoolean(element, ACTIVE_KEY, active);
        }

        @Override
        protected void writeAttributes(Element element) {
            super.writeAttributes(element);
            writeBoolean(element, ACTIVE_KEY, active);
        }
    }

    /**
     * The default JVM locations of the platform.
     */
    public static class DefaultLocations extends ConfigEntry {
        public DefaultLocations(ArchiveSource archiveSource) {
            super(archiveSource, DEFAULT_TAG);
        }
    }

    /**
     * An environment variable that holds the home directory of a JVM.
     */
    public static class EnvironmentVariable extends ConfigEntry {
        private String variableName = "";

        public EnvironmentVariable(ArchiveSource archiveSource) {
            super(archiveSource, ENVIRONMENT_VARIABLE_TAG);
        }

        public String getVariableName(boolean resolve) {
            return translate(variableName, resolve);
        }

        public void setVariableName(String variableName) {
            firePropertyChange(NAME_KEY, this.variableName, variableName);
            this.variableName = variableName;
        }

        @Override
        protected void readAttributes(Element element) {
            super.readAttributes(element);
            variableName = readString(element, NAME_KEY, variableName);
        }

        @Override
        protected void writeAttributes(Element element) {
            super.writeAttributes(element);
            writeString(element, NAME_KEY, variableName);
        }
    }
}
