package com.exe4j.config;

/**
 * The splash screen as the build sees it: whether it is shown, its image and the image size.
 */
public interface SplashScreenSettings extends BaseDirectoryProvider {
    boolean isEnabled();

    String getImageFile(boolean resolve);

    void setWidth(int width);

    void setHeight(int height);
}
