/*
 * Editor support for KeyMapDialog. It owns the KeyMapActions for its editor, adds the
 * insert-variable menu when menus are installed, and reports the dialog's help id.
 */
package com.install4j.gui.views.installer.keymap;

import com.ejt.editor.code.EditorSupport;
import com.ejt.editor.code.ScriptEditor;
import com.ejt.framework.gui.bars.MenuBarBuilder;
import com.install4j.gui.views.variables.VariableDialogFactory;

public class KeyMapPanel extends EditorSupport implements KeyMapProvider {
  private KeyMapActions actions;

  public KeyMapPanel(ScriptEditor dialog, VariableDialogFactory config) {
    super(dialog);
    // Created per panel, so the insert actions are bound to this panel's editor.
    actions = new KeyMapActions(dialog, config);
  }

  @Override
  public KeyMapActions getKeyMapActions() {
    return actions;
  }

  @Override
  protected String getHelpId() {
    return KeyMapDialog.STEP_ID;
  }

  @Override
  public void installMenus(MenuBarBuilder menuBar) {
    super.installMenus(menuBar);
    // The base menus are installed first, then the insert-variable menu follows them in the editor
    // group.
    actions.addMenus(menuBar);
  }

  @Override
  public void updateMenus(MenuBarBuilder menuBar) {
    super.updateMenus(menuBar);
    actions.removeMenus(menuBar);
  }
}
