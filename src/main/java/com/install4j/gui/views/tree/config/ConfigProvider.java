package com.install4j.gui.views.tree.config;

import com.install4j.config.files.ExternalConfig;
import com.install4j.config.files.FolderConfig;

/**
 * Node that stands for an installation directory configured in the project.
 */
public interface ConfigProvider {

    ExternalConfig getConfig();

    /**
     * The configuration as the folder of a file set.
     */
    default FolderConfig getFolderConfig() {
        return (FolderConfig)getConfig();
    }
}
