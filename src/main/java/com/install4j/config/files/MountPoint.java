package com.install4j.config.files;

import com.install4j.config.ProjectTemplateConfig;

/**
 * A directory of the distribution tree into which entries are copied.
 */
public interface MountPoint {

    /**
     * The id of the file set that the directory belongs to, empty for the default file set.
     */
    String getName();

    /**
     * The name of that file set, empty for the default file set.
     */
    String getFileSetName();

    /**
     * The path of the directory relative to its file set.
     */
    String getPath(boolean resolve);

    ProjectTemplateConfig getProject();
}
