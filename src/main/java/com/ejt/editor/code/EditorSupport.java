package com.ejt.editor.code;

import com.ejt.editor.text.EditorKeyMap;
import com.ejt.framework.gui.bars.MenuBarBuilder;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * The key map of a script editor, with the menus it contributes to a menu bar.
 */
public class EditorSupport extends EditorKeyMap {

    public EditorSupport(ScriptEditor editor) {
        super(editor);
    }

    /**
     * Returns the help topic of the editor, or null. Calls {@link #getHelpId()} by default.
     */
    @Override
    protected String getHelpTopic() {
        return getHelpId();
    }

    protected String getHelpId() {
        return null;
    }

    /**
     * Adds the edit menu of the editor to the menu bar.
     */
    public void installMenus(MenuBarBuilder menuBar) {
        addEditMenu(menuBar);
    }

    private void addEditMenu(MenuBarBuilder menuBar) {
        JMenu editMenu = new JMenu("Edit");
        addItem(editMenu, new DefaultEditorKit.CutAction(), "Cut", KeyEvent.VK_X);
        addItem(editMenu, new DefaultEditorKit.CopyAction(), "Copy", KeyEvent.VK_C);
        addItem(editMenu, new DefaultEditorKit.PasteAction(), "Paste", KeyEvent.VK_V);
        JMenuItem selectAll = editMenu.add("Select All");
        selectAll.addActionListener(e -> getEditor().selectAll());
        menuBar.addMenu(editMenu, MenuBarBuilder.EDITOR_GROUP);
    }

    private static void addItem(JMenu menu, Action action, String name, int key) {
        action.putValue(Action.NAME, name);
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        menu.add(action);
    }

    /**
     * Builds the edit menu in the menu bar anew. Subclasses add their own menus after calling
     * it, as they do in installMenus.
     */
    public void updateMenus(MenuBarBuilder menuBar) {
        menuBar.clear();
        addEditMenu(menuBar);
    }
}
