/*
 * Action for the project report entry in menus and toolbars. The constructor fills in the Swing
 * Action properties, including a menu-shortcut plus E accelerator and a two-word toolbar label. A
 * click is passed on to the ProjectFrame given at construction.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.KeyboardUtil;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class GenerateReportAction extends GuiAction {

  public static final Icon smallIcon = Install4JGui.loadIcon("report_16.png");
  public static final Icon largeIcon = Install4JGui.loadIcon("report_24.png");
  private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyboardUtil.MENU_SHORTCUT_MASK);
  /**
   * Frame the click is forwarded to; set once in the constructor.
   */
  private ProjectFrame mainWindow;

  public GenerateReportAction(ProjectFrame mainWindow) {
    this.mainWindow = mainWindow;

    putValue(Action.NAME, "Generate Project Report");
    putValue(Action.SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
    putValue(Action.SMALL_ICON, smallIcon);
    // "largeIcon" and "toolbarText" are plain string keys beyond the standard Action constants,
    // stored in the same property table as the standard ones.
    putValue("largeIcon", largeIcon);
    putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    putValue("toolbarText", new String[] {"Project", "Report"});
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mainWindow.refreshAfterSave();
  }
}
