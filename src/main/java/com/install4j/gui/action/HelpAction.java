/*
 * Action that opens the help system at the topic for the view currently shown in the frame, bound
 * to F1.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HelpAction extends BaseAction {
    public static final Icon smallIcon;
    public static final Icon largeIcon;
    private static final KeyStroke acceleratorKey;
    private ProjectFrame frame;

    static {
        smallIcon = Install4JGui.loadIcon("help_16.png");
        largeIcon = Install4JGui.loadIcon("help_24.png");
        // A modifier of 0 means plain F1 with no shortcut key.
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    }

    public HelpAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Help Contents");
        this.putValue("SmallIcon", (Object) HelpAction.smallIcon);
        this.putValue("largeIcon", (Object) HelpAction.largeIcon);
        this.putValue("ShortDescription", (Object) "Help system for install4j");
        this.putValue("AcceleratorKey", (Object) HelpAction.acceleratorKey);
        // A single string here, unlike the two-word arrays the other actions use.
        this.putValue("toolbarText", (Object) "Help");
    }

    public void actionPerformed(final ActionEvent e) {
        // The topic is read when the action fires, so help follows whichever view is current at
        // that moment.
        Install4JGui.showHelp(this.frame.getContentView().getCurrentViewName());
    }
}
