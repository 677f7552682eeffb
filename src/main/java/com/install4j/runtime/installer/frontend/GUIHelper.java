package com.install4j.runtime.installer.frontend;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Helpers of the installer's user interface.
 */
public class GUIHelper {
    // The command that opens web pages; empty for the system's default browser.
    private static volatile String browserExecutable = "";

    private GUIHelper() {
    }

    /**
     * Returns the browser command; empty if the system's default browser is used.
     */
    public static String getBrowserExecutable() {
        return browserExecutable;
    }

    /**
     * Sets the browser command; null or empty means the system's default browser.
     */
    public static void setBrowserExecutable(String executable) {
        browserExecutable = executable == null ? "" : executable;
    }

    /**
     * Reveals the file or directory in the macOS Finder. A failure to start the Finder is printed.
     */
    public static void showPath(String path) {
        try {
            new ProcessBuilder("open", "-R", path).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the code on the event dispatch thread and waits until it is done. Runtime exceptions
     * and errors of the code are thrown to the caller.
     */
    public static void invokeOnEDT(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
