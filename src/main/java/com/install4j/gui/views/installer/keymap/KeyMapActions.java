/*
 * Provides the insert-variable commands for script-style editors. Loading the class registers one
 * global editor action per variable kind, keyed by the kind's insert label. At run time that
 * action looks up the invoking editor's KeyMapProvider support and calls the InsertVariableAction
 * that editor owns. Each instance owns one InsertVariableMenu and adds it to menu bars, tool bars
 * and context menus.
 */
package com.install4j.gui.views.installer.keymap;

import com.ejt.editor.code.ScriptEditor;
import com.ejt.editor.code.actions.EditorActionDelegate;
import com.ejt.framework.gui.bars.MenuBarBuilder;
import com.ejt.framework.gui.bars.ToolBarBuilder;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.keymap.variable.InsertVariableMenu;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

public class KeyMapActions {
  static {
    // Runs once, when the class is loaded, so the global actions exist before any editor is
    // created.
    for (final VariableKind kind : InsertVariableMenu.VARIABLE_TYPES) {
      InputHandler.addAction(kind.getInsertLabel(), new EditorActionDelegate<ScriptEditor>(ScriptEditor.class) {
        @Override
        protected Action getAction(ScriptEditor editor) {
          // Resolved each time the action is invoked. The editor's support must implement
          // KeyMapProvider, as KeyMapPanel does, or the cast fails.
          return ((KeyMapProvider) editor.getEditorSupport()).getKeyMapActions().getInsertMenu().getActionsByType().get(kind);
        }
      });
    }
  }

  /**
   * Built per instance, so each editor has its own menu action and insert actions bound to that
   * editor.
   */
  private InsertVariableMenu insertMenu;

  public KeyMapActions(ScriptEditor dialog, VariableDialogFactory config) {
    this.insertMenu = new InsertVariableMenu(dialog, config);
  }

  public InsertVariableMenu getInsertMenu() {
    return insertMenu;
  }

  /**
   * A separator is added before the menu within EDITOR_GROUP; each call builds a new JMenu around
   * the same actions.
   */
  public void addMenus(MenuBarBuilder menuBar) {
    menuBar.addSeparator(MenuBarBuilder.EDITOR_GROUP);
    menuBar.addMenu(insertMenu.createMenu(), MenuBarBuilder.EDITOR_GROUP);
  }

  public void removeMenus(MenuBarBuilder menuBar) {
    menuBar.addSeparator(MenuBarBuilder.EDITOR_GROUP);
    menuBar.addMenu(insertMenu.createMenu(), MenuBarBuilder.EDITOR_GROUP);
  }

  public void addToolBarItems(ToolBarBuilder toolBar) {
    toolBar.addSeparator(ToolBarBuilder.EDITOR_GROUP);
    // Adds the menu action itself, not a JMenu, to the tool bar.
    toolBar.addAction(insertMenu, ToolBarBuilder.EDITOR_GROUP);
  }

  /**
   * Adds the insert-variable submenu to the editor's context menu.
   */
  public void addPopupMenuActions(MenuBuilder menuBuilder) {
    menuBuilder.add(insertMenu.createMenu(), MenuBuilder.DEFAULT_GROUP);
  }

  /**
   * Adds the menu action to the editor's tool bar, giving a button with the insert popup.
   */
  public void addToolBarActions(MenuBuilder menuBuilder) {
    menuBuilder.addAction(insertMenu, MenuBuilder.DEFAULT_GROUP);
  }
}
