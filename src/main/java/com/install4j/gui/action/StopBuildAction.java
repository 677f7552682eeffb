/*
 * Action that cancels the running build through the frame, bound to shortcut+F10.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.BaseMenu;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StopBuildAction extends BaseAction {
    private static final KeyStroke acceleratorKey;
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    private ProjectFrame frame;

    static {
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F10, BaseMenu.SHORTCUT_MASK);
        smallIcon = Install4JGui.loadIcon("stop_16.png");
        largeIcon = Install4JGui.loadIcon("stop_24.png");
    }

    public StopBuildAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Stop Build");
        this.putValue("ShortDescription", (Object) "Stops the current build");
        this.putValue("SmallIcon", (Object) StopBuildAction.smallIcon);
        this.putValue("largeIcon", (Object) StopBuildAction.largeIcon);
        this.putValue("AcceleratorKey", (Object) StopBuildAction.acceleratorKey);
        this.putValue("toolbarText", (Object) new String[]{"Stop", "Build"});
        // Created disabled, so it cannot fire until other code enables it.
        this.setEnabled(false);
    }

    public void actionPerformed(final ActionEvent e) {
        // Cancelling is left entirely to the frame.
        this.frame.cancelBuild();
    }
}
