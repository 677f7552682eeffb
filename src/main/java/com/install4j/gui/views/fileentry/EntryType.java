/*
 * Lists the three kinds of distribution-tree entry the entry wizard can build: a recursive
 * directory, a set of single files, or a compiler variable that lists files. Each constant pairs a
 * label, the config class it produces and a description with two factories, one for its wizard
 * page sequence and one for a fresh config. fromEntryClass maps an existing config back to its
 * kind.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.CompilerVariableEntry;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.gui.views.files.definition.CompilerVariableEntryStep;
import com.install4j.gui.views.files.entry.definition.DirectoryExclusionStep;
import com.install4j.gui.views.files.entry.definition.DirectoryFilterStep;
import com.install4j.gui.views.files.entry.definition.DirectorySelectionStep;
import com.install4j.gui.views.files.entry.definition.DirectorySettingsStep;
import com.install4j.gui.views.files.entry.definition.EntryOptionsStep;
import com.install4j.gui.views.files.entry.definition.FileOptionsStep;
import com.install4j.gui.views.files.entry.definition.FileSelectionStep;

public enum EntryType {
    DIRECTORY("Directory", DirectoryEntry.class,
            "The contents of a directory and all its subdirectories are added recursively to the currently selected position in the distribution tree. " +
            "You can specify excluded suffixes and specifically excluded files and directories.") {
        @Override
        public AbstractEntryPage[] createPages(EntryWizard wizard) {
            return new AbstractEntryPage[]{
                    new DirectorySelectionStep(wizard),
                    new DirectorySettingsStep(wizard),
                    new DirectoryFilterStep(wizard),
                    new DirectoryExclusionStep(wizard),
                    new EntryOptionsStep(wizard)
            };
        }

        @Override
        public FileAttributesConfig createEntry(ProjectTemplateConfig config) {
            return new DirectoryEntry(config);
        }
    },
    FILES("Single files", FileSpec.class,
            "A number of selected files from arbitrary locations are added to the currently selected position in the distribution tree") {
        @Override
        public AbstractEntryPage[] createPages(EntryWizard wizard) {
            return new AbstractEntryPage[]{
                    new FileSelectionStep(wizard),
                    new FileOptionsStep(wizard),
                    new EntryOptionsStep(wizard)
            };
        }

        @Override
        public FileAttributesConfig createEntry(ProjectTemplateConfig config) {
            return new FileSpec(config);
        }
    },
    VARIABLE("Compiler variable", CompilerVariableEntry.class,
            "A compiler variable that contains a list of files. Use this option for passing files externally " +
                    "from a build tool.") {
        @Override
        public AbstractEntryPage[] createPages(EntryWizard wizard) {
            return new AbstractEntryPage[]{
                    new CompilerVariableEntryStep(wizard),
                    new FileOptionsStep(wizard),
                    new EntryOptionsStep(wizard)
            };
        }

        @Override
        public FileAttributesConfig createEntry(ProjectTemplateConfig config) {
            return new CompilerVariableEntry(config);
        }
    }
    ;

    private String displayName;
    /**
     * Must be the exact class that createEntry returns. EntryWizard.reloadEntry compares
     * entry.getClass() against it to decide whether a type change needs a fresh config.
     */
    private Class<? extends FileAttributesConfig> entryClass;
    private String description;

    EntryType(String displayName, Class<? extends FileAttributesConfig> entryClass, String description) {
        this.displayName = displayName;
        this.entryClass = entryClass;
        this.description = description;
    }

    public Class<? extends FileAttributesConfig> getEntryClass() {
        return entryClass;
    }

    /**
     * Matches by identity, so a subclass of an entry class is not found. An unknown or null class
     * falls through the loop and throws IllegalArgumentException.
     */
    public static EntryType fromEntryClass(Class<? extends FileAttributesConfig> cls) {
        for (EntryType type : values()) {
            if (type.entryClass == cls) {
                return type;
            }
        }
        throw new IllegalArgumentException("Entry class " + cls + " is unknown");
    }

    public String getDescription() {
        return description;
    }

    /**
     * EntryWizard.reloadEntry calls this each time a type is applied, so the pages are new
     * instances every time. Every constant's sequence ends with EntryOptionsStep, the page
     * advanceIfComplete jumps to.
     */
    public abstract AbstractEntryPage[] createPages(EntryWizard wizard);
    /**
     * Returns a new config for the given project config. EntryWizard swaps its current entry for
     * it when the entry is new or of a different class.
     */
    public abstract FileAttributesConfig createEntry(ProjectTemplateConfig config);

    @Override
    public String toString() {
        return displayName;
    }
}
