/*
 * Action that opens the license key dialog owned by a given frame.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.BaseFrame;
import com.install4j.Install4JGui;
import com.install4j.config.settings.LicenseDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class LicenseKeyAction extends BaseAction {
    private static final Icon smallIcon;
    private static final Icon largeIcon;
    /**
     * Typed as BaseFrame rather than ProjectFrame, so the action can be attached to windows other
     * than project frames.
     */
    private BaseFrame window;

    static {
        smallIcon = Install4JGui.loadIcon("license_16.png");
        largeIcon = Install4JGui.loadIcon("license_32.png");
    }

    public LicenseKeyAction(final BaseFrame window) {
        this.window = window;
        this.putValue("Name", (Object) "Enter License Key");
        this.putValue("SmallIcon", (Object) LicenseKeyAction.smallIcon);
        this.putValue("largeIcon", (Object) LicenseKeyAction.largeIcon);
        this.putValue("ShortDescription", (Object) "Enter your license key for install4j");
    }

    public void actionPerformed(final ActionEvent e) {
        // A fresh LicenseDialog is created on each use and shown over the stored window.
        new LicenseDialog().showDialog((Window) this.window);
    }
}
