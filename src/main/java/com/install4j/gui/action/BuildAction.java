/*
 * Menu and toolbar action that starts a normal build of the frame's current project, bound to
 * shortcut+B.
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

public class BuildAction extends BaseAction {
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    /**
     * Only the 16 and 24 pixel icons are put on the action; this 32 pixel one is exposed as a
     * public constant.
     */
    public static final Icon extraLargeIcon;
    private static final KeyStroke acceleratorKey;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("build_now_16.png");
        largeIcon = Install4JGui.loadIcon("build_now_24.png");
        extraLargeIcon = Install4JGui.loadIcon("build_now_32.png");
        // Shortcut+B; DryRunAction uses the same key with an extra modifier bit, so the two
        // shortcuts stay distinct.
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, BaseMenu.SHORTCUT_MASK);
    }

    public BuildAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Build Project");
        this.putValue("ShortDescription", (Object) "Builds the current project");
        this.putValue("SmallIcon", (Object) BuildAction.smallIcon);
        this.putValue("largeIcon", (Object) BuildAction.largeIcon);
        this.putValue("AcceleratorKey", (Object) BuildAction.acceleratorKey);
        // Given as two strings, one per word, where HelpAction passes a single string.
        this.putValue("toolbarText", (Object) new String[]{"Build", "Project"});
    }

    public void actionPerformed(final ActionEvent e) {
        // BuildType.BUILD picks the normal build; the dry run and test installer actions call the
        // same method with their own types.
        this.frame.startBuild(BuildType.BUILD);
    }
}
