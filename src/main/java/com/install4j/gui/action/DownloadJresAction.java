/*
 * Action that opens the frame's config dialog for downloading JREs, bound to shortcut+J. An
 * optional supplier picks the dialog's owner window.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.BaseMenu;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DownloadJresAction extends BaseAction {
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    private static final KeyStroke acceleratorKey;
    private ProjectFrame frame;
    /**
     * Optional; when it is null, the frame itself is passed to the dialog.
     */
    private WindowSupplier windowSupplier;

    static {
        smallIcon = Install4JGui.loadIcon("download_16.png");
        largeIcon = Install4JGui.loadIcon("download_24.png");
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_J, BaseMenu.SHORTCUT_MASK);
    }

    public DownloadJresAction(final ProjectFrame frame, WindowSupplier windowSupplier) {
        this.frame = frame;
        this.windowSupplier = windowSupplier;
        this.putValue("Name", (Object) "Download JREs");
        this.putValue("SmallIcon", (Object) DownloadJresAction.smallIcon);
        this.putValue("largeIcon", (Object) DownloadJresAction.largeIcon);
        this.putValue("ShortDescription", (Object) "Download JREs for bundling with your application");
        this.putValue("AcceleratorKey", (Object) DownloadJresAction.acceleratorKey);
        this.putValue("toolbarText", (Object) new String[]{"Download", "JREs"});
    }

    public void actionPerformed(final ActionEvent evt) {
        // The owner window is resolved when the action fires, not when it is built, so the
        // supplier can return whichever window applies at that moment.
        this.frame.showConfigDialog((this.windowSupplier != null) ? this.windowSupplier.getWindow() : this.frame);
    }

    /**
     * Lets the creator of the action decide, at each use, which window is passed to
     * showConfigDialog.
     */
    public interface WindowSupplier {
        Window getWindow();
    }
}
