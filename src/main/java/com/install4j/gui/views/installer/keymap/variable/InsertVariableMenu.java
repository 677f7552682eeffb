/*
 * Tool-bar and menu action that pops up one InsertVariableAction for each of the three variable
 * kinds in VARIABLE_TYPES. The insert actions are created once per editor and kept in an EnumMap.
 * Every menu built by createMenu shares those same action objects.
 */
package com.install4j.gui.views.installer.keymap.variable;

import com.ejt.editor.code.ScriptEditor;
import com.ejt.framework.gui.MenuAction;
import com.ejt.framework.gui.StandardMenu;
import com.install4j.Install4JGui;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.views.variables.VariableDialogFactory;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

public class InsertVariableMenu extends MenuAction {
  /**
   * EnumSet iterates in enum declaration order, so the menu items follow VariableKind's order;
   * KeyMapActions also reads this set to register its global actions.
   */
  public static final Set<VariableKind> VARIABLE_TYPES = Collections.unmodifiableSet(EnumSet.of(VariableKind.COMPILER, VariableKind.INSTALLER_RUNTIME, VariableKind.I18N));
  private static final Icon ICON = Install4JGui.loadIcon("variable_popup_16.png");
  private static final Icon LARGE_ICON = Install4JGui.loadIcon("variable_popup_24.png");

  /**
   * EnumMap.values() also follows declaration order, so the menus list the actions in the same
   * order as VARIABLE_TYPES.
   */
  private EnumMap<VariableKind, InsertVariableAction> actionsByType = new EnumMap<VariableKind, InsertVariableAction>(VariableKind.class);

  public InsertVariableMenu(ScriptEditor dialog, VariableDialogFactory config) {
    for (VariableKind variableType : VARIABLE_TYPES) {
      actionsByType.put(variableType, new InsertVariableAction(dialog, variableType, config));
    }

    // Must come after the loop, because createMenu reads actionsByType and would otherwise build
    // an empty popup.
    setPopupMenu(createMenu(), 0);
    putValue(Action.NAME, "Insert Variable");
    putValue(Action.SHORT_DESCRIPTION, "Insert an installer runtime variable, a compiler variable or an I18N message into the code editor");
    putValue(Action.SMALL_ICON, ICON);
    putValue("largeIcon", LARGE_ICON);
    putValue("toolbarText", new String[]{"Insert", "Variable"});
    putValue("buttonGroupTag", "editor");
  }

  public EnumMap<VariableKind, InsertVariableAction> getActionsByType() {
    return actionsByType;
  }

  /**
   * Returns a new JMenu on each call, while the actions are shared, so an action's state shows the
   * same in every menu built from it.
   */
  public JMenu createMenu() {
    JMenu result = new StandardMenu("Insert variable");
    result.setIcon(ICON);
    for (InsertVariableAction action : actionsByType.values()) {
      result.add(action);
    }
    return result;
  }

  @Override
  protected boolean isToggleAction() {
    return false;
  }
}
