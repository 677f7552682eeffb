package com.install4j.config.components;

/**
 * An installation component that the user can select, as opposed to a folder.
 */
public interface InstallationComponent extends ComponentEntry {

    /**
     * Whether the installer downloads the files of the component instead of containing them.
     */
    boolean isDownloadable();
}
