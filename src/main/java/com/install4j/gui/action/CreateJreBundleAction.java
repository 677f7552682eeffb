/*
 * Menu action, labelled for creating a JRE bundle, that calls the frame's showPluginDialog with
 * the frame itself as the argument.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

public class CreateJreBundleAction extends BaseAction {
    private ProjectFrame frame;

    public CreateJreBundleAction(final ProjectFrame frame) {
        this.frame = frame;
        this.putValue("Name", (Object) "Create a JRE Bundle");
        this.putValue("SmallIcon", (Object) SectionPanels.EMPTY_ICON);
        this.putValue("ShortDescription", (Object) "Create a JRE bundle from an existing JRE");
    }

    public void actionPerformed(final ActionEvent e) {
        // The frame is both the receiver and the argument, so the dialog is opened for this frame.
        this.frame.showPluginDialog(this.frame);
    }
}
