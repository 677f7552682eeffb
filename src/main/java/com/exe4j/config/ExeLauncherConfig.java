package com.exe4j.config;

/**
 * The launcher of an executable as the launcher wizard sees it.
 */
public interface ExeLauncherConfig {
    LauncherType getLauncherType();

    String getExecutableName(boolean resolve);

    /**
     * The name of the application that the launcher starts.
     */
    String getApplicationName(boolean resolve);
}
