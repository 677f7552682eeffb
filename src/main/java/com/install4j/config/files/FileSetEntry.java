package com.install4j.config.files;

import com.install4j.config.ProjectTemplateConfig;

/**
 * A file set as the build collects it. Its files go below ".i4j_external_" and its id.
 */
public interface FileSetEntry {

    String getId();

    String getName();

    /**
     * The installation root of the file set, empty for the installation directory.
     */
    String getPath(boolean resolve);

    ProjectTemplateConfig getProject();
}
