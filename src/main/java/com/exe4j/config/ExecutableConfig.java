package com.exe4j.config;

import com.exe4j.config.parts.VersionInfo;

/**
 * The configuration of an executable as a native launcher builder sees it.
 */
public interface ExecutableConfig {
    LauncherType getLauncherType();

    ExecutableOptions getExecutableOptions();

    JavaConfig getJavaConfig();

    SplashScreenConfig getSplashScreen();

    VersionInfo getVersionInfo();
}
