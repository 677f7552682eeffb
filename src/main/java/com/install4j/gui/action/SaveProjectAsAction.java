/*
 * Save-as action with empty placeholder icons for both sizes that calls saveAs(true) on the
 * ProjectFrame given to the constructor. Unlike SaveProjectAction, it registers no listener and
 * never changes its own enabled state.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class SaveProjectAsAction extends GuiAction {

  private static final Icon smallIcon = SectionPanels.EMPTY_ICON;
  private static final Icon largeIcon = SectionPanels.EMPTY_ICON;

  private ProjectFrame mainWindow;

  public SaveProjectAsAction(ProjectFrame mainWindow) {
    this.mainWindow = mainWindow;

    putValue(Action.NAME, "Save Project As");
    putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk under a different name");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mainWindow.saveAs(true);
  }
}
