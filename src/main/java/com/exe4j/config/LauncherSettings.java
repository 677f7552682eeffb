package com.exe4j.config;

/**
 * The configuration of a launcher as the media file builder sees it.
 */
public interface LauncherSettings {
    GeneralSettings getGeneralSettings();

    ExecutableSettings getExecutableSettings();

    JavaSettings getJavaSettings();

    SplashScreenSettings getSplashScreen();

    /**
     * Takes the values that the launcher inherits from its providers before the launcher is built.
     */
    void initialize();
}
