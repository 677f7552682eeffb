package com.install4j.config.files;

import com.install4j.config.ProjectTemplateConfig;

import java.util.Set;

/**
 * A directory entry as the build copies it.
 */
public interface DirectorySpec {

    LocationType getLocationType();

    /**
     * The subdirectory that receives the contents for the SUBDIR location type.
     */
    String getTargetName(boolean resolve);

    /**
     * The mode of the created subdirectory.
     */
    String getPermissions();

    String getFileMode();

    /**
     * The file name suffixes that are not copied.
     */
    Set<String> getExcludedNames(boolean resolve, boolean normalize);

    /**
     * The paths below the directory that are not copied.
     */
    ExclusionSet getFileEntries();

    ProjectTemplateConfig getProject();
}
