/*
 * Action that starts a new project, either in a new window or by replacing the current frame's
 * project with the default template. The user chooses in an option dialog; replacing the project
 * first asks the frame to confirm closing the current one.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.BaseMenu;
import com.ejt.framework.gui.DialogOption;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewProjectAction extends BaseAction {
    private static final KeyStroke acceleratorKey;
    private static final Icon smallIcon;
    private static final Icon largeIcon;
    private ProjectFrame frame;

    static {
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, BaseMenu.SHORTCUT_MASK);
        smallIcon = Install4JGui.loadIcon("new_16.png");
        largeIcon = Install4JGui.loadIcon("new_24.png");
    }

    public NewProjectAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "New Project");
        this.putValue("ShortDescription", (Object) "Create a new project");
        this.putValue("SmallIcon", (Object) NewProjectAction.smallIcon);
        this.putValue("largeIcon", (Object) NewProjectAction.largeIcon);
        this.putValue("AcceleratorKey", (Object) NewProjectAction.acceleratorKey);
        this.putValue("toolbarText", (Object) new String[]{"New", "Project"});
    }

    public void actionPerformed(final ActionEvent e) {
        // The dialog offers NEW_WINDOW and CANCEL; any result other than these two reuses the
        // current window.
        final DialogOption choice = Install4JGui.showOptionDialog(this.frame, "Open new project in new window?", null, DialogOption.NEW_WINDOW, DialogOption.CANCEL, 3);
        if (choice == DialogOption.CANCEL) {
            return;
        }

        boolean newWindow = choice == DialogOption.NEW_WINDOW;
        if (newWindow) {
            // Passes no path to openProject, leaving the current frame untouched.
            Install4JApplication.getInstance().openProject(null);
        }
        else {
            // If the user declines to close the current project, nothing changes.
            if (!this.frame.confirmClose()) {
                return;
            }

            try {
                // The config is set before activating the views and updating the title, so both
                // reflect the new project.
                final ProjectTemplateConfig config = ProjectTemplateConfig.loadDefault();
                this.frame.setConfig(config);
                this.frame.getContentView().activateViews();
                this.frame.updateTitle();
            } catch (Exception ex) {
                // A load failure is logged and reported, and the frame keeps whatever config it had.
                ex.printStackTrace(System.err);
                Install4JGui.showMessage(this.frame, "Error creating new project", "The new project could not be created.\n\nThe error message was: " + ex.getMessage(), 0);
            }
        }
    }
}
