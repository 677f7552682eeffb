/*
 * Editor action for one variable kind. It opens the variable chooser dialog, replaces the
 * selection or inserts at the caret with the text for the chosen variable, places the caret just
 * after that text, and returns focus to the editor.
 */
package com.install4j.gui.views.installer.keymap.variable;

import com.ejt.editor.code.ScriptEditor;
import com.ejt.editor.text.actions.EditorAction;
import com.ejt.framework.util.StringUtils;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.keymap.VariableTextProvider;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class InsertVariableAction extends EditorAction<ScriptEditor> {
  private VariableKind variable;
  private VariableDialogFactory chooser;

  public InsertVariableAction(ScriptEditor editor, VariableKind variable, VariableDialogFactory chooser) {
    super(editor);
    this.variable = variable;
    this.chooser = chooser;
    // The menu text is "Insert " followed by the kind's item name as converted by
    // StringUtils.toMenuText.
    putValue(Action.NAME, "Insert " + StringUtils.toMenuText(variable.getItemName()));
    putValue(Action.SMALL_ICON, variable.getIcon());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Window owner = (Window) SwingUtilities.getAncestorOfClass(Window.class, getEditor());
    // A null result means the dialog was closed without a choice, and the text is left untouched.
    VariableInfo currentVar = chooser.createDialog(owner, variable).runDialog(false);
    if (currentVar != null) {
      ScriptEditor textComponent = getEditor();
      // With a selection, the selection end is used, so the caret can then be shifted by the
      // difference in length.
      int caretPos = textComponent.getSelectionModel().hasSelection() ? textComponent.getSelectionEnd() : textComponent.getCaretPosition();
      String selectedText = textComponent.getSelectedText();
      int len;
      if (selectedText == null) {
        len = 0;
      } else {
        len = selectedText.length();
      }
      // The editor must implement VariableTextProvider, as KeyMapDialog does, or the cast fails.
      String textToInsert = ((VariableTextProvider) getEditor()).getVariableText(variable, currentVar);
      textComponent.setSelectedText(textToInsert);
      // E.g. a 4-character selection ending at 10 replaced by 12 characters gives 10 + 12 - 4 =
      // 18; with no selection and the caret at 7, it gives 7 + 12 = 19. Either way the caret lands
      // just after the inserted text.
      textComponent.setCaretPosition(caretPos + textToInsert.length() - len);
      textComponent.requestFocus();
    }
  }

  @Override
  protected String getActionKey() {
    // Uses the same insert label under which KeyMapActions registers the global action for this
    // kind.
    return variable.getInsertLabel();
  }
}
