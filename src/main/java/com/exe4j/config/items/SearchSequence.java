/*
 * Stores a JVM search sequence under the "searchSequence" element. createEntry maps the three tag
 * names inherited from JvmSearchSequence to subclasses of its entry types.
 * JvmSearchSequence.readContent calls createEntry for each child element and drops a child whose
 * name yields null.
 */
package com.exe4j.config.items;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;

/**
 * The JVM search sequence of a launcher or a project. Its entries are of the kinds declared here,
 * which are also the kinds of JvmSearchSequence.
 */
public class SearchSequence extends JvmSearchSequence {
    private static final String TAG_NAME = "searchSequence";

    public SearchSequence(ArchiveSource archiveSource) {
        super(archiveSource, TAG_NAME);
    }

    @Override
    protected ConfigEntry createEntry(String tagName) {
        // Each case creates a fresh entry that shares this bean's archive source, and the entry
        // then reads its own attributes from the child.
        switch (tagName) {
            case DIRECTORY_TAG:
                return new DirectoryEntry(getArchiveSource());
            case DEFAULT_TAG:
                return new DefaultEntry(getArchiveSource());
            case ENVIRONMENT_VARIABLE_TAG:
                return new EnvironmentVariableEntry(getArchiveSource());
            default:
                return null;
        }
    }

    public static class DirectoryEntry extends JvmSearchSequence.Directory {
        public DirectoryEntry(ArchiveSource archiveSource) {
            super(archiveSource);
        }
    }

    public static class DefaultEntry extends JvmSearchSequence.DefaultLocations {
        public DefaultEntry(ArchiveSource archiveSource) {
            super(archiveSource);
        }
    }

    public static class EnvironmentVariableEntry extends JvmSearchSequence.EnvironmentVariable {
        public EnvironmentVariableEntry(ArchiveSource archiveSource) {
            super(archiveSource);
        }

        /**
         * Returns the same value as getVariableName for the same resolve flag.
         */
        public String getEnvironmentVariable(boolean resolve) {
            return getVariableName(resolve);
        }
    }
}
