/*
 * Holds the settings for writing property definitions to a properties file, on top of the file,
 * encoding and charset name from AbstractPropertiesFileAction. A propertiesSource selector sits
 * beside three source fields: definition text, a source file and a variable name. Flags control
 * merging into an existing file and updating existing keys and comments. Two nested enums give the
 * line separator and the placement of new keys, and like the other enums here their toString
 * returns a display label.
 */
package com.install4j.runtime.beans.actions.properties;

import java.io.File;

/**
 * Writes property definitions to a properties file.
 */
public class WritePropertiesFileAction extends AbstractPropertiesFileAction {
    /**
     * PLATFORM by default, the first of three separator choices.
     */
    private LineSeparator lineSeparator = LineSeparator.PLATFORM;
    /**
     * merge and updateExistingKeys start true while updateExistingComments starts false; the
     * setters store each flag with no check of how the three combine.
     */
    private boolean merge = true;
    private boolean updateExistingKeys = true;
    private boolean updateExistingComments;
    /**
     * DIRECT by default; among the source fields only sourceFile starts null, the other two as
     * empty strings.
     */
    private PropertiesSource propertiesSource = PropertiesSource.DIRECT;
    private String sourcePropertyDefinitions = "";
    private File sourceFile;
    private String sourceVariableName = "";
    /**
     * True by default; this flag is stored alone and no other property here depends on it.
     */
    private boolean replaceInstallerVariables = true;
    /**
     * APPEND by default, so the ordering stays APPEND unless a setter changes it.
     */
    private SortMode propertiesSortMode = SortMode.APPEND;

    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(LineSeparator lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isUpdateExistingKeys() {
        return updateExistingKeys;
    }

    public void setUpdateExistingKeys(boolean updateExistingKeys) {
        this.updateExistingKeys = updateExistingKeys;
    }

    public boolean isUpdateExistingComments() {
        return updateExistingComments;
    }

    public void setUpdateExistingComments(boolean updateExistingComments) {
        this.updateExistingComments = updateExistingComments;
    }

    public PropertiesSource getPropertiesSource() {
        return propertiesSource;
    }

    public void setPropertiesSource(PropertiesSource propertiesSource) {
        this.propertiesSource = propertiesSource;
    }

    public String getSourcePropertyDefinitions() {
        return sourcePropertyDefinitions;
    }

    public void setSourcePropertyDefinitions(String sourcePropertyDefinitions) {
        this.sourcePropertyDefinitions = sourcePropertyDefinitions;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getSourceVariableName() {
        return sourceVariableName;
    }

    public void setSourceVariableName(String sourceVariableName) {
        this.sourceVariableName = sourceVariableName;
    }

    public boolean isReplaceInstallerVariables() {
        return replaceInstallerVariables;
    }

    public void setReplaceInstallerVariables(boolean replaceInstallerVariables) {
        this.replaceInstallerVariables = replaceInstallerVariables;
    }

    public SortMode getPropertiesSortMode() {
        return propertiesSortMode;
    }

    public void setPropertiesSortMode(SortMode propertiesSortMode) {
        this.propertiesSortMode = propertiesSortMode;
    }

    /**
     * The line separator of the written file.
     */
    public enum LineSeparator {
        /**
         * PLATFORM is declared first, with ordinal 0, and it is also the field default above.
         */
        PLATFORM("Platform default"),
        LF("LF (Unix)"),
        CRLF("CRLF (Windows)");

        private final String description;

        LineSeparator(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Where new properties go with respect to existing ones.
     */
    public enum SortMode {
        APPEND("Append new properties"),
        SORTED("Sort all properties by key");

        private final String description;

        SortMode(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            // Returns the label, so string conversion of SORTED yields "Sort all properties by
            // key", while valueOf still needs the constant name.
            return description;
        }
    }
}
