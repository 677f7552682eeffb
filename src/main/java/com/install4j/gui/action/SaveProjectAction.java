/*
 * Save action whose enabled state follows the project's modified flag. It starts disabled and
 * registers itself with the ProjectFrame as a config listener; each config change then sets
 * enabled to whether the project is now modified. Clicking it asks the frame to save the project.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.GuiAction;
import com.ejt.framework.gui.KeyboardUtil;
import com.exe4j.config.ConfigChangeEvent;
import com.exe4j.config.ConfigListener;
import com.install4j.Install4JGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SaveProjectAction extends GuiAction implements ConfigListener {
  private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyboardUtil.MENU_SHORTCUT_MASK);
  private static final Icon smallIcon = Install4JGui.loadIcon("save_16.png");
  private static final Icon largeIcon = Install4JGui.loadIcon("save_24.png");
  private ProjectFrame mainWindow;

  public SaveProjectAction(ProjectFrame mainWindow) {
    this.mainWindow = mainWindow;

    putValue(Action.NAME, "Save Project");
    putValue(Action.SHORT_DESCRIPTION, "Save the current project to disk");
    putValue(Action.SMALL_ICON, smallIcon);
    putValue("largeIcon", largeIcon);
    putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    putValue("toolbarText", new String[]{"Save", "Project"});

    // Stays disabled until a config change reports modifications. Within this class, only the
    // listener registered on the next line turns it on again.
    setEnabled(false);
    mainWindow.addConfigChangeListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    mainWindow.saveProject(true);
  }

  @Override
  public void configChanged(ConfigChangeEvent change) {
    setEnabled(change.isModified());
  }
}
