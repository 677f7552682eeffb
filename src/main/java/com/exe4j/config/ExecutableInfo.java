/*
 * Read view of one executable's launcher settings for reports and installer output, with setters
 * only for the icon file, execution level and DPI awareness. ExecutableSettings implements it, and
 * the string getters pass their resolve flag on to its translation step.
 */
package com.exe4j.config;

import com.exe4j.config.parts.VersionInfo;

/**
 * The executable of a launcher as it is described in reports and written for the installers.
 */
public interface ExecutableInfo {
    LauncherType getLauncherType();

    String getExecutableName(boolean resolve);

    String getDirectory(boolean resolve);

    /**
     * In ExecutableSettings this returns the same iconEnabled flag as isIconEnabled.
     */
    boolean isAddIcon();

    boolean isIconEnabled();

    String getIconFile(boolean resolve);

    void setIconFile(String iconFile);

    boolean isChangeWorkingDirectory();

    String getWorkingDirectory(boolean resolve);

    boolean isSingleInstance();

    boolean isFailOnMainThreadException();

    boolean isRedirectStdout();

    String getStdoutFile(boolean resolve);

    RedirectMode getStdoutMode();

    boolean isRedirectStderr();

    String getStderrFile(boolean resolve);

    RedirectMode getStderrMode();

    ExecutionLevel getExecutionLevel();

    void setExecutionLevel(ExecutionLevel executionLevel);

    DpiAwareness getDpiAwareness();

    void setDpiAwareness(DpiAwareness dpiAwareness);

    VersionInfo getVersionInfo();
}
