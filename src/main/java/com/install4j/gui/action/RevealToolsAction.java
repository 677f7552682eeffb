/*
 * Action that passes the command line tools directory of the running Install4JApplication to
 * Util.showPath. It carries only the empty placeholder icon.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

public class RevealToolsAction extends GuiAction {

    public RevealToolsAction() {
        putValue(Action.NAME, "Reveal Command Line Tools In Finder");
        putValue(Action.SHORT_DESCRIPTION, "Reveal the directory of the command line tools in the Finder");
        putValue(Action.SMALL_ICON, SectionPanels.EMPTY_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The directory is looked up on each click rather than stored at construction.
        File toolsDir = Install4JApplication.getInstance().getToolsDir();
        Util.showPath(toolsDir.getPath());
    }
}
