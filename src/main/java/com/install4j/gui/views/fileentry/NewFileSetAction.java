/*
 * Action that asks the FileTreeView to add a new file set. It shows the extra file set icon and is
 * bound to the platform modifier plus Shift+S.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.gui.KeyboardShortcuts;
import com.install4j.gui.views.tree.base.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewFileSetAction extends BaseAction {
    private static final KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyboardShortcuts.MODIFIER_MASK | KeyEvent.SHIFT_MASK);
    private static final Icon ICON = FileSetTreeCellRenderer.EXTRA_FILESET_ICON;

    public NewFileSetAction(FileTreeView controller) {
        super(controller);
        putValue(NAME, "New File Set");
        putValue(SMALL_ICON, ICON);
        putValue(SHORT_DESCRIPTION, "Add a new file set");
        putValue(ACCELERATOR_KEY, ACCELERATOR);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((FileTreeView) getTreeView()).addFileSetNode();
    }
}
