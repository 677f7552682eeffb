package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * Base class of the applications whose executable is placed in the installation directory.
 */
public abstract class ApplicationWithPath extends Application {
    private String executableName = "";
    private File executableDirectory;
    private String unixMode = "755";
    private boolean useCustomMacosExecutableName;
    private String customMacosExecutableName = "";

    /**
     * Returns the name of the executable without extension.
     */
    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    /**
     * Returns the directory of the executable relative to the installation directory, or null for
     * the installation directory itself.
     */
    public File getExecutableDirectory() {
        return executableDirectory;
    }

    public void setExecutableDirectory(File executableDirectory) {
        this.executableDirectory = executableDirectory;
    }

    /**
     * Returns the Unix access mode of the executable as an octal string.
     */
    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        this.unixMode = unixMode;
    }

    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName() {
        return customMacosExecutableName;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        this.customMacosExecutableName = customMacosExecutableName;
    }

    /**
     * Returns the directory of the executable relative to the installation directory, or an empty
     * string for the installation directory itself.
     */
    public String getUsedExecutableDirectory() {
        return executableDirectory == null ? "" : executableDirectory.getPath();
    }

    /**
     * Returns the path of the executable without extension relative to the installation directory.
     *
     * @param slashSeparated whether the directory and the name are separated by a slash instead of
     *                       the separator of this platform
     */
    public String getUsedExecutablePath(boolean slashSeparated) {
        String directory = getUsedExecutableDirectory();
        if (directory.isEmpty() || directory.equals(".")) {
            return executableName;
        }
        return directory + (slashSeparated ? '/' : File.separatorChar) + executableName;
    }
}
