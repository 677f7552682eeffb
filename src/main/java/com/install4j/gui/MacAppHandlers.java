/*
 * Hooks the application into macOS through the com.apple.eawt API: About opens the about dialog
 * over the active window, and installDockIcon sets the 256-pixel logo as the Dock image.
 */
package com.install4j.gui;

import com.apple.eawt.Application;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;

public class MacAppHandlers {

    public static void installHandlers() {
        // the system quit is cancelled so that the application can close its windows itself
        Application.getApplication().setQuitHandler((appEvent, quitResponse) -> {quitResponse.cancelQuit(); Install4JApplication.getInstance().closeAllWindows();});
        Application.getApplication().setAboutHandler((appEvent) -> {
            new AboutDialog(Install4JApplication.getInstance().getActiveWindow()).setVisible(true);
        });
    }

    public static void installDockIcon() {
        Application.getApplication().setDockIconImage(Install4JGui.logoIcon256.getImage());
    }
}
