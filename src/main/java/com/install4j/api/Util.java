package com.install4j.api;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * Platform checks and helpers that open URLs and files with the tools of the desktop.
 */
public class Util {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private Util() {
    }

    /**
     * Returns whether the current platform is Windows.
     */
    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    /**
     * Returns whether the current platform is macOS.
     */
    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }

    /**
     * Returns whether the current platform is Linux.
     */
    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /**
     * Opens the URL in the default browser. Errors are printed, not thrown.
     */
    public static void showUrl(URL url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                launch(url.toExternalForm());
            }
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a file or directory in the file manager of the desktop. Errors are printed, not thrown.
     */
    public static void showPath(String path) {
        File file = new File(path);
        try {
            if (isMacOS()) {
                new ProcessBuilder("open", "-R", file.getAbsolutePath()).start();
            } else if (isWindows()) {
                new ProcessBuilder("explorer", "/select,", file.getAbsolutePath()).start();
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile());
            } else {
                launch(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Hands a URL or path to the platform's opener command.
    private static void launch(String target) throws IOException {
        if (isWindows()) {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", target).start();
        } else if (isMacOS()) {
            new ProcessBuilder("open", target).start();
        } else {
            new ProcessBuilder("xdg-open", target).start();
        }
    }
}
