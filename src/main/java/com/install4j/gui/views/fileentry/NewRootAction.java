/*
 * Action that asks the FileTreeView to add a new installation root. It uses the extra root icon
 * and the platform modifier plus Shift+R.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.gui.KeyboardShortcuts;
import com.install4j.gui.views.tree.base.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewRootAction extends BaseAction {
    private static final Icon ICON = FileSetTreeCellRenderer.EXTRA_ROOT_ICON;
    private static final KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyboardShortcuts.MODIFIER_MASK | KeyEvent.SHIFT_MASK);

    public NewRootAction(FileTreeView controller) {
        super(controller);
        putValue(NAME, "New Root");
        putValue(SMALL_ICON, ICON);
        putValue(SHORT_DESCRIPTION, "Add a new installation root");
        putValue(ACCELERATOR_KEY, ACCELERATOR);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((FileTreeView) getTreeView()).addInstallationRoot();
    }
}
