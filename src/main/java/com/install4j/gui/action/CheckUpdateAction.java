/*
 * Starts the separate update checker and reports in a message dialog when it cannot be started.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.update.UpdateLauncher;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;

public class CheckUpdateAction extends BaseAction {
    private static final Icon smallIcon;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("updater_16.png");
    }

    public CheckUpdateAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Check For Update");
        this.putValue("SmallIcon", (Object) CheckUpdateAction.smallIcon);
    }

    public void actionPerformed(final ActionEvent e) {
        // The application is registered with UpdateLauncher before every launch.
        UpdateLauncher.setApplication(Install4JApplication.getInstance());
        try {
            // The launched process gets a system property marking it as started from the
            // application. A false return is reported as another checker already running.
            if (!UpdateLauncher.launch("5087", new String[]{"-Dinstall4j.launchedFromApplication=true"}, false)) {
                Install4JGui.showMessage(this.frame, "Update checker cannot be started", "Another update checker is currently running. Please switch to the updater window.\n\nIf you cannot find an updater window, please wait a few seconds and try again.", 0);
            }
        } catch (IOException e2) {
            // On an I/O failure, the stack trace goes to standard error and the user sees a
            // generic message without the exception text.
            e2.printStackTrace();
            Install4JGui.showMessage(this.frame, "There was an error launching the updater.", null, 0);
        }
    }
}
