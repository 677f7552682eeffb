package com.exe4j.config;

/**
 * The splash screen image of a launcher.
 */
public interface ImageSettings extends BaseDirectoryProvider {
    boolean isEnabled();

    String getImagePath(boolean resolve);

    /**
     * The name of the image file without its directory.
     */
    String getFileName();
}
