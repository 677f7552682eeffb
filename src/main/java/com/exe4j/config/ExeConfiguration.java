package com.exe4j.config;

/**
 * The configuration of an executable as the Windows installer builder sees it.
 */
public interface ExeConfiguration extends LauncherSettings {
    ExecutableOptions getExecutableOptions();

    GeneralSettings getGeneralSettings();

    JavaInvocation getJavaInvocation();

    ExeFileSettings getFileSettings();
}
