package com.install4j.config;

/**
 * The application settings that the macOS disk image builders use.
 */
public interface InstallerSettings {

    String getShortName(boolean resolve);

    boolean isCreateChecksums();

    /**
     * The file that sets the window layout of the disk image, empty for the default layout.
     */
    String getVolumeLayout(boolean resolve);
}
