/*
 * Runs a separate helper application that installs symbolic links for the command line tools and
 * reports the outcome in a dialog. The launch happens inside ProgressRunner while a progress
 * message is shown, and the helper's exit value decides between the success and error messages.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.ProgressRunner;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.util.ResultHolder;
import com.install4j.Install4JGui;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

public class InstallSymlinksAction extends BaseAction {
    private ProjectFrame frame;

    public InstallSymlinksAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Install Symbolic Links For Command Line Tools");
        this.putValue("ShortDescription", (Object) "Install symbolic links for all command line tools to /usr/local/bin");
        this.putValue("SmallIcon", (Object) SectionPanels.EMPTY_ICON);
    }

    public void actionPerformed(final ActionEvent e) {
        try {
            // The lambda's Boolean result is returned through runWithProgress to this thread.
            Boolean ok = (Boolean) ProgressRunner.runWithProgress(() -> {
                final ResultHolder status = new ResultHolder();
                // Reading the status right after this call relies on exited having already
                // delivered the exit value by the time launchApplication returns; the true
                // argument is what the code counts on for that.
                ApplicationLauncher.launchApplication("7716", null, true, new ApplicationLauncher.Callback() {
                    public void exited(int exitValue) {
                        status.setResult(exitValue);
                    }

                    public void prepareShutdown() {
                    }
                });
                // Exit value 0 counts as success; any other value shows the error message.
                return status.getResult() == 0;
            }, "Installing symbolic links ...", this.frame);
            if (ok) {
                Install4JGui.showMessage(this.frame, "Success", "The symbolic links were installed successfully to /usr/local/bin.", 1);
            } else {
                Install4JGui.showMessage(this.frame, "Error", "There was an error while installing the symbolic links.", 0);
            }
        }
        catch (Exception ex2) {
            Install4JGui.showMessage(this.frame, "Error launching helper process", "The helper process for installing symbolic links could not be launched.\n\nThe error message was: " + ex2.getMessage(), 0);
        }
    }
}
