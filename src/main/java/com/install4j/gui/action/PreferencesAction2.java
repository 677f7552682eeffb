/*
 * Swing action labelled Preferences, with the empty placeholder icon from SectionPanels. Clicking
 * it calls into the ProjectFrame passed to the constructor.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class PreferencesAction2 extends GuiAction {
  private static final Icon smallIcon = SectionPanels.EMPTY_ICON;
  /**
   * Frame the click is forwarded to; fixed at construction.
   */
  private ProjectFrame mainWindow;

  public PreferencesAction2(ProjectFrame mainWindow) {
    this.mainWindow = mainWindow;

    putValue(Action.NAME, "Preferences");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue(Action.SHORT_DESCRIPTION, "Preferences for install4j");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mainWindow.showAboutDialog();
  }
}
