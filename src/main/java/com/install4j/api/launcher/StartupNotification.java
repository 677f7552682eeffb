package com.install4j.api.launcher;

import java.awt.Desktop;
import java.io.File;

/**
 * Tells a running application about files that the desktop asks it to open, for example when a
 * project file is double-clicked while the application is running.
 */
public class StartupNotification {

    private StartupNotification() {
    }

    /**
     * Registers the listener that receives the path of each file the desktop asks the application
     * to open. Nothing is registered where the desktop offers no such requests.
     */
    public static void registerStartupListener(Listener listener) {
        if (isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(event -> {
                for (File file : event.getFiles()) {
                    listener.startupPerformed(file.getPath());
                }
            });
        }
    }

    /**
     * Sets whether a quit request of the desktop quits the application directly. With false, the
     * application installs its own handling for quit requests.
     */
    public static void setHandleQuit(boolean handleQuit) {
        if (isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler(handleQuit ? (event, response) -> response.performQuit() : null);
        }
    }

    private static boolean isSupported(Desktop.Action action) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }

    /**
     * Receives the startup requests.
     */
    @FunctionalInterface
    public interface Listener {

        /**
         * @param parameters the path of the file to open
         */
        void startupPerformed(String parameters);
    }
}
