/*
 * Script-editor dialog used to edit text that may contain variables. Its editor support is a
 * KeyMapPanel, which supplies the insert-variable menus and meets the KeyMapProvider contract that
 * the global insert actions need. It also implements VariableTextProvider, so inserted variables
 * become the placeholder text for their kind.
 */
package com.install4j.gui.views.installer.keymap;

import com.ejt.editor.code.EditorSupport;
import com.ejt.editor.code.ScriptEditor;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.scripts.ScriptEditorDefaults;

import java.awt.Window;

public class KeyMapDialog extends ScriptEditor implements VariableTextProvider {
  /**
   * Also returned as the help id by KeyMapPanel.
   */
  public static final String STEP_ID = "install4j.steps.installer.dialogs.keyMap";

  private VariableDialogFactory config;

  public KeyMapDialog(VariableDialogFactory config, Window owner, String title) {
    super(owner, ScriptEditorDefaults.getDefaults(), title);
    // config must be set before any call to createPanel(), which passes it on to KeyMapPanel.
    this.config = config;
    initEditor();
  }

  protected KeyMapPanel createPanel() {
    return new KeyMapPanel(this, config);
  }

  @Override
  public String getVariableText(VariableKind type, VariableInfo variable) {
    // The inserted text is exactly the kind's placeholder for the chosen variable.
    return type.toPlaceholder(variable);
  }

  @Override
  protected EditorSupport createEditorSupport() {
    return createPanel();
  }
}
