/*
 * Action that opens the screencasts page. Its constructor hands
 * Install4JApplication.SCREENCASTS_URL to OpenUrlAction and then sets the label, description and
 * icons; it defines no click handling of its own.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.OpenUrlAction;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;

import javax.swing.Action;
import javax.swing.Icon;

public class ScreencastsAction extends OpenUrlAction {

  private final static Icon smallIcon = Install4JGui.loadIcon("screencasts_16.png");
  private final static Icon largeIcon = Install4JGui.loadIcon("screencasts_24.png");

  public ScreencastsAction() {
    super(Install4JApplication.SCREENCASTS_URL);
    putValue(Action.NAME, "Screencasts for install4j");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(Action.SHORT_DESCRIPTION, "Opens a web browser with screencasts for install4j from our blog");
  }
}
