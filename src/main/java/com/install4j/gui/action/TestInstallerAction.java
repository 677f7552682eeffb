/*
 * Action that starts a test-installer build of the current project through the frame, bound to
 * shortcut+T.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.BaseMenu;
import com.install4j.Install4JGui;
import com.install4j.build.BuildType;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TestInstallerAction extends BaseAction {
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    private static final KeyStroke acceleratorKey;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("test_installer_16.png");
        largeIcon = Install4JGui.loadIcon("test_installer_24.png");
        // Shortcut+T, a key the other build actions here do not use.
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, BaseMenu.SHORTCUT_MASK);
    }

    public TestInstallerAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Test installer");
        // The description says the test uses an incremental build of the first suitable media
        // file.
        this.putValue("ShortDescription", (Object) "Tests the installer with an incremental build of the first suitable media file");
        this.putValue("SmallIcon", (Object) TestInstallerAction.smallIcon);
        this.putValue("largeIcon", (Object) TestInstallerAction.largeIcon);
        this.putValue("AcceleratorKey", (Object) TestInstallerAction.acceleratorKey);
        this.putValue("toolbarText", (Object) new String[]{"Test", "Installer"});
    }

    public void actionPerformed(final ActionEvent e) {
        // Same entry point as the other build actions, with BuildType.TEST_INSTALLER.
        this.frame.startBuild(BuildType.TEST_INSTALLER);
    }
}
