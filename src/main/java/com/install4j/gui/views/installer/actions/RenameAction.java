/*
 * Rename action for a BeanTreeView target: it sets name, tooltip, icon and the R accelerator with
 * ShortcutKeys.MENU_MASK, then on invocation calls renameSelected on the view returned by
 * getTarget.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.ShortcutKeys;
import com.ejt.ui.actions.target.TargetAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RenameAction extends TargetAction<BeanTreeView> {

    /**
     * Loaded once into a static field, so every RenameAction instance shares the same icon object.
     */
    private static final Icon icon = Install4JGui.loadIcon("name_edit_16.png");
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_R, ShortcutKeys.MENU_MASK);

    public RenameAction(BeanTreeView editor) {
       super(editor);
       putValue(NAME, "Rename");
       putValue(SHORT_DESCRIPTION, "Rename selected item");
       putValue(SMALL_ICON, icon);
       putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The view is held by TargetAction through the super constructor, not in a field of this
        // class.
        getTarget().renameSelected();
    }
}
