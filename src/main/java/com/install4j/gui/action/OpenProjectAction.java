/*
 * Opens a saved project file through the chooser set up in AbstractOpenAction, bound to
 * shortcut+O. The chooser starts in the remembered project directory and records the last
 * directory used.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseMenu;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.ProjectFrame;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class OpenProjectAction extends AbstractOpenAction {
    private static final KeyStroke acceleratorKey;
    private static final Icon smallIcon;
    private static final Icon largeIcon;

    static {
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, BaseMenu.SHORTCUT_MASK);
        smallIcon = Install4JGui.loadIcon("open_16.png");
        largeIcon = Install4JGui.loadIcon("open_24.png");
    }

    public OpenProjectAction(final ProjectFrame frame) {
        super(frame);
        this.putValue("AcceleratorKey", (Object) OpenProjectAction.acceleratorKey);
        // Set after super(frame), which has already stored the name, description and icons from
        // the getters below.
        this.putValue("toolbarText", (Object) new String[]{"Open", "Project"});
    }

    protected String getName() {
        return "Open Project";
    }

    protected String getDescription() {
        return "Open a previously saved project";
    }

    protected Icon getSmallIcon() {
        return OpenProjectAction.smallIcon;
    }

    protected Icon getLargeIcon() {
        return OpenProjectAction.largeIcon;
    }

    protected File getInitialDirectory() {
        // A blank setting falls back to the installed samples directory; for example, "   " trims
        // to an empty string and so falls back.
        String defaultDirectory = CommonSettings.getInstance().getProjectDirectorySetting().getDirectory();
        if (defaultDirectory.trim().length() == 0) {
            defaultDirectory = Install4JApplication.getInstance().getSamplesDirectory().getPath();
        }
        return new File(defaultDirectory);
    }

    protected void rememberDirectory(final String parent) {
        // The chosen file's parent becomes the starting directory for the next open.
        CommonSettings.getInstance().getProjectDirectorySetting().setDirectory(parent);
    }
}
