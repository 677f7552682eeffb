/*
 * Contract shared by macOS media configurations for a volume name template and a list of top-level
 * files.
 */
package com.install4j.config.platform.macos;

public interface VolumeConfig {
    public static final String VOLUME_NAME_KEY = "volumeName";


    String getVolumeName(boolean expand);

    void setVolumeName(String volumeName);

    TopLevelFiles getTopLevelFiles();
}
