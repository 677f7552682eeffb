/*
 * Help-menu action that opens a new AboutDialog, owned by the given project frame, each time it
 * fires.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.AboutDialog;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends BaseAction {
    private static final Icon icon;
    private ProjectFrame owner;

    static {
        // The shared empty icon is used, so this item carries no picture.
        icon = SectionPanels.EMPTY_ICON;
    }

    public AboutAction(final ProjectFrame owner) {
        this.owner = owner;
        this.putValue("Name", "About install4j");
        this.putValue("SmallIcon", (Object) AboutAction.icon);
        this.putValue("ShortDescription", (Object) "Displays information about install4j");
    }

    public void actionPerformed(final ActionEvent e) {
        // A new dialog is built on every invocation; nothing is cached between uses.
        new AboutDialog(this.owner).setVisible(true);
    }
}
