package com.exe4j.config;

/**
 * The settings of an executable that a media file builder adjusts for installers and
 * uninstallers.
 */
public interface ApplicationSettings {
    void setExecutableName(String executableName);

    void setWorkingDirectory(String workingDirectory);

    /**
     * Whether the working directory is relative to the executable's directory.
     */
    void setRelativeWorkingDirectory(boolean relativeWorkingDirectory);

    void setSingleInstance(boolean singleInstance);

    void setUninstaller(boolean uninstaller);

    void setJreBundleSize(int jreBundleSize);

    void setJreBundlePacked(boolean jreBundlePacked);
}
