/*
 * Action that starts a dry run of the current project's build through the frame. It shares the B
 * key with BuildAction but uses an extra modifier.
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

public class DryRunAction extends BaseAction {
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    public static final Icon extraLargeIcon;
    private static final KeyStroke acceleratorKey;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("build_dry_run_16.png");
        largeIcon = Install4JGui.loadIcon("build_dry_run_24.png");
        extraLargeIcon = Install4JGui.loadIcon("build_dry_run_32.png");
        // Bit 8 is added to the shortcut mask, so this binding differs from BuildAction's plain
        // shortcut+B.
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, BaseMenu.SHORTCUT_MASK | 8);
    }

    public DryRunAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Dry Run of Project Build");
        this.putValue("ShortDescription", (Object) "Makes a dry run of the build for the current project");
        this.putValue("SmallIcon", (Object) DryRunAction.smallIcon);
        this.putValue("largeIcon", (Object) DryRunAction.largeIcon);
        this.putValue("AcceleratorKey", (Object) DryRunAction.acceleratorKey);
        this.putValue("toolbarText", (Object) new String[]{"Dry", "Run"});
    }

    public void actionPerformed(final ActionEvent e) {
        // Same entry point as a real build; only the BuildType differs.
        this.frame.startBuild(BuildType.DRY_RUN);
    }
}
