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
     * The Unix mode of the directory as an octal string, such as "755". The build gives it to the
     * directory in the media file.
     */
    String getFileSetName();

    /**
     * The path of the directory relative to its file set.
     */
    String getPath(boolean resolve);

    ProjectTemplateConfig getProject();
}
