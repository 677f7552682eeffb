package com.install4j.macos;

import com.install4j.build.io.FileTree;
import com.install4j.config.CommonSettings;
import com.install4j.config.launcher.LauncherConfig;

import java.util.Properties;

/**
 * The launcher configuration of a macOS bundle, stored in its Resources directory: what the
 * launcher inside the bundle needs to start the application.
 */
public class LauncherConfigFile {
    private final LauncherConfig config;
    private final CommonSettings settings;
    private final String version;
    private final boolean bundled;
    private final FileTree runtimeDir;

    /**
     * @param version    the version of the application
     * @param bundled    true if the application lies inside the bundle, false for a bundle that
     *                   starts an application in the folder around it
     * @param runtimeDir the directory of the application files, or null for none
     */
    public LauncherConfigFile(LauncherConfig config, CommonSettings settings, String version, boolean bundled, FileTree runtimeDir) {
        this.config = config;
        this.settings = settings;
        this.version = version;
        this.bundled = bundled;
        this.runtimeDir = runtimeDir;
    }

    public Properties createProperties() {
        Properties properties = new Properties();
        properties.setProperty("launcherId", config.getId());
        properties.setProperty("mainClass", config.getExeConfig().getJavaSettings().getMainClass(true));
        properties.setProperty("version", version);
        properties.setProperty("bundled", Boolean.toString(bundled));
        properties.setProperty("runtimeDir", runtimeDir == null ? "" : runtimeDir.getPath());
        properties.setProperty("evaluation", Boolean.toString(settings.getLicense().isEvaluation()));
        return properties;
    }
}
