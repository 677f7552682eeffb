/*
 * Defines the tree view action for adding files and directories, setting only its label, icon,
 * tooltip and shortcut; the rest of its behaviour is inherited from TreeViewAction.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.gui.ShortcutKeys;
import com.install4j.Install4JGui;
import com.install4j.gui.views.tree.core.actions.TreeViewAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddFilesAction extends TreeViewAction {

    /**
     * The shortcut is the platform menu key plus Shift plus N.
     */
    private final static KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_N, ShortcutKeys.MENU_MASK | InputEvent.SHIFT_MASK);
    /**
     * The icon is loaded once and shared by all instances.
     */
    private final static Icon ICON = Install4JGui.loadIcon("file_16.png");

    public AddFilesAction(FileTreeView view) {
        super(view);
        putValue(Action.NAME, "Add Files and Directories");
        putValue(Action.SMALL_ICON, ICON);
        putValue(Action.SHORT_DESCRIPTION, "Add files and directories to the distribution tree");
        putValue(Action.ACCELERATOR_KEY, ACCELERATOR);
    }
}
