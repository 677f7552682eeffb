package com.exe4j.config;

import com.exe4j.config.items.ResourceArea;

/**
 * The splash screen as a launcher script sees it.
 */
public interface SplashSettings {
    boolean isEnabled();

    /**
     * The image file with variables replaced.
     */
    String getImageFile();

    /**
     * The name of the image file without its directory.
     */
    String getFileName();

    /**
     * The area of the status text.
     */
    ResourceArea getTextArea();

    /**
     * The area of the version text.
     */
    ResourceArea getProgressArea();
}
