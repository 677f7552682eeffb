/*
 * Swing action that calls deleteComments on the BeanTreeView it was built with, from its menu item
 * or its accelerator.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.ShortcutKeys;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RemoveCommentAction extends BaseAction {

    /**
     * AddCommentAction's D shortcut with Shift added, so adding and removing comments share one
     * key and differ only by Shift.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_D, ShortcutKeys.MENU_MASK | KeyEvent.SHIFT_MASK);
    private BeanTreeView editor;

    public RemoveCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(NAME, "Remove Comments");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        editor.deleteComments();
    }
}
