/*
 * Swing action that binds Add Comments to the D key with ShortcutKeys.MENU_MASK and forwards each
 * invocation to enableSelected on the BeanTreeView it was built with.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.ShortcutKeys;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AddCommentAction extends BaseAction {

    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_D, ShortcutKeys.MENU_MASK);
    private BeanTreeView editor;

    public AddCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(NAME, "Add Comments");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Passes no argument, so the view works on its own current selection; this action keeps no
        // selection state of its own.
        editor.enableSelected();
    }
}
