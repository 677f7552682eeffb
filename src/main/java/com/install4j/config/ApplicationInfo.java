package com.install4j.config;

import java.util.Map;

/**
 * The application settings that name the media files of a build.
 */
public interface ApplicationInfo {

    /**
     * The project-wide pattern for media file names. Media files without their own pattern use it.
     */
    String getMediaFilePattern(boolean resolve);

    /**
     * The values that "${name}" placeholders in a media file pattern stand for.
     */
    Map<String, String> getMediaFileVariables();
}
