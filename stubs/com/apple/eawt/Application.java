// Stands in for Apple's com.apple.eawt.Application (macOS application menu and dock), which no
// package registry serves. It forwards to the JDK's java.awt.Desktop and java.awt.Taskbar.
package com.apple.eawt;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitHandler;

/**
 * The running application as the macOS desktop sees it. Handlers and the dock icon are ignored on
 * platforms that do not support them.
 */
public class Application {
    private static Application instance;

    private Application() {
    }

    public static synchronized Application getApplication() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    /**
     * Sets the handler that is asked when the user quits from the application menu or the dock.
     */
    public void setQuitHandler(QuitHandler handler) {
        if (isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler(handler);
        }
    }

    /**
     * Sets the handler for the "About" item of the application menu.
     */
    public void setAboutHandler(AboutHandler handler) {
        if (isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(handler);
        }
    }

    public void setDockIconImage(Image image) {
        if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE)) {
            Taskbar.getTaskbar().setIconImage(image);
        }
    }

    private static boolean isSupported(Desktop.Action action) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }
}
