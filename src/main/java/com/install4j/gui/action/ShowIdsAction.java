/*
 * Toggle action kept in step with the shared CommonSettings. A click flips the show-IDs setting
 * there, and because the action is registered as a CommonSettings listener, refresh copies the
 * current setting into the action's selected state. The constructor calls refresh once so the
 * state is right before any change arrives.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.KeyboardUtil;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;
import com.install4j.config.ProjectConfigListener;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ShowIdsAction extends GuiAction implements ProjectConfigListener {

  private final static KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyboardUtil.MENU_SHORTCUT_MASK | ActionEvent.SHIFT_MASK);
  private static final Icon smallIcon = Install4JGui.loadIcon("id_16.png");
  private static final Icon largeIcon = Install4JGui.loadIcon("id_24.png");

  /**
   * Timestamp of the last handled event. It starts at 0 and is compared with ActionEvent.getWhen()
   * to drop repeats.
   */
  private long lastEventTime;

  public ShowIdsAction() {
    putValue(Action.NAME, "Show IDs");
    putValue(Action.SHORT_DESCRIPTION, "Show all IDs in the project");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    putValue("toolbarText", new String[]{"Show", "IDs"});

    CommonSettings.getInstance().addListener(this);

    refresh();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // the same event may arrive more than once; handle it only once
    if (lastEventTime == e.getWhen()) {
      return;
    }

    lastEventTime = e.getWhen();
    CommonSettings configurationSettings = CommonSettings.getInstance();
    configurationSettings.toggleShowIds();
  }

  @Override
  public void refresh() {
    // Reads the setting afresh on each call, so the selected state follows CommonSettings however
    // the setting was changed.
    setSelected(CommonSettings.getInstance().isShowIds());
  }
}
