package com.exe4j;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Properties;

/**
 * The running application as the framework sees it: whether it has a GUI, its version, and the
 * directories of its installation. An installation keeps the application's jar files in lib, the
 * configuration in config and the resources for the built media files in resource.
 */
public abstract class BaseApplication {
    private static final Properties BUILD_INFO = loadBuildInfo();

    /**
     * The version of the application. A development build that was not stamped by the release
     * build has a placeholder that starts with "@".
     */
    public static final String VERSION = BUILD_INFO.getProperty("version", "@VERSION@");
    public static final String BUILD_NUMBER = BUILD_INFO.getProperty("build", "@BUILD@");
    public static final String BUILD = BUILD_NUMBER;
    /**
     * The build date as yyyyMMdd, a placeholder that starts with "@" in a development build.
     */
    public static final String BUILD_DATE = BUILD_INFO.getProperty("date", "@BUILD_DATE@");
    public static final String version = VERSION;

    /**
     * Set to true by the native launcher of an installation that shows the application's icon
     * itself.
     */
    private static final String BOOTSTRAP_PROPERTY = "exe4j.bootstrapped";
    /**
     * Set to true for a managed installation: it accepts only regular license keys and no
     * floating licenses, and it does not update itself.
     */
    private static final String RESTRICTED_PROPERTY = "exe4j.restricted";
    /**
     * Screens with a usable height below this get smaller default windows.
     */
    private static final int SMALL_SCREEN_HEIGHT = 900;

    private final boolean guiMode;
    private File codeSourceDir;

    protected BaseApplication(boolean guiMode) {
        this.guiMode = guiMode;
    }

    /**
     * Reads the version stamp that the release build puts next to this class. A build without
     * one keeps the placeholders.
     */
    private static Properties loadBuildInfo() {
        Properties properties = new Properties();
        try (InputStream in = BaseApplication.class.getResourceAsStream("build.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Returns the URL of a web page given as a constant; a malformed URL is a programming error
     * and throws IllegalArgumentException.
     */
    protected static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns true for the IDE, false for the command-line compiler.
     */
    public boolean isGUIMode() {
        return guiMode;
    }

    public boolean isGuiBuild() {
        return guiMode;
    }

    /**
     * Build output carries text styles only where the IDE shows it.
     */
    public boolean isStyledLogEnabled() {
        return guiMode;
    }

    /**
     * Returns true for a build that was not stamped by the release build.
     */
    public boolean isDevelopmentBuild() {
        return VERSION.startsWith("@");
    }

    /**
     * Returns true if a native launcher started the application and showed its icon already.
     */
    public boolean isBootstrapped() {
        return Boolean.getBoolean(BOOTSTRAP_PROPERTY);
    }

    public boolean isRestrictedMode() {
        return Boolean.getBoolean(RESTRICTED_PROPERTY);
    }

    /**
     * Only an installation that is not restricted can update itself.
     */
    public boolean isUpdatesAllowed() {
        return isInstalledDistribution() && !isRestrictedMode();
    }

    /**
     * Returns true if the default screen is too small for the default window sizes; always
     * false without a display.
     */
    public static boolean isSmallScreen() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return bounds.height < SMALL_SCREEN_HEIGHT;
    }

    /**
     * Returns the directory that the application's classes were loaded from: the lib directory
     * of an installation, the class output directory of a development build.
     */
    public File getCodeSourceDir() {
        if (codeSourceDir == null) {
            CodeSource codeSource = getClass().getProtectionDomain().getCodeSource();
            File location;
            try {
                location = codeSource != null ? new File(codeSource.getLocation().toURI()) : new File(".");
            } catch (URISyntaxException | IllegalArgumentException e) {
                location = new File(".");
            }
            codeSourceDir = location.isFile() ? location.getAbsoluteFile().getParentFile() : location.getAbsoluteFile();
        }
        return codeSourceDir;
    }

    /**
     * Returns true if the application runs from the jar files of an installation rather than
     * from the classes of a development build.
     */
    public boolean isInstalledDistribution() {
        CodeSource codeSource = getClass().getProtectionDomain().getCodeSource();
        return codeSource != null && codeSource.getLocation().getPath().endsWith(".jar");
    }

    /**
     * Returns the top directory of the installation, the parent of lib.
     */
    public File getInstallationDirectory() {
        File dir = new File(getCodeSourceDir(), "..");
        try {
            return dir.getCanonicalFile();
        } catch (IOException e) {
            return dir.getAbsoluteFile();
        }
    }

    public File getHomeDirectory() {
        return getInstallationDirectory();
    }

    /**
     * Returns the directory of the application's own configuration files, such as the template
     * of new projects.
     */
    public File getConfigDirectory() {
        return new File(getInstallationDirectory(), "config");
    }

    /**
     * Returns the directory of the files that go into built media files.
     */
    public File getResourceDirectory() {
        return new File(getInstallationDirectory(), "resource");
    }

    public File getResourceDir() {
        return getResourceDirectory();
    }

    /**
     * Returns the directory of the runtime library that built media files include.
     */
    public File getRuntimeLibDir() {
        return getResourceDirectory();
    }

    /**
     * Returns the sample projects of the installation.
     */
    public File getSamplesDirectory() {
        return new File(getInstallationDirectory(), getSamplesDirName());
    }

    /**
     * Returns the writable copy of the sample projects in the user's data directory.
     */
    public File getUserSamplesDirectory() {
        return new File(getUserDataDir(), getSamplesDirName());
    }

    public File getExtensionsDirectory() {
        return getExtensionsDir();
    }

    /**
     * Returns the name of the samples directory, both in the installation and in the user's data
     * directory.
     */
    protected abstract String getSamplesDirName();

    /**
     * Returns the directory where the user's files of this version of the application go.
     */
    public abstract File getUserDataDir();

    /**
     * Returns the directory of installed extensions.
     */
    public abstract File getExtensionsDir();

    /**
     * Stores the application settings.
     */
    public abstract void saveSettings();
}
