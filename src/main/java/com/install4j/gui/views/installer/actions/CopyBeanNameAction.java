/*
 * Swing action that calls copyDescriptionToClipboard on the BeanTreeView it was built with, from
 * its menu item or its fixed Ctrl+Shift+C accelerator.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyBeanNameAction extends BaseAction {

    /**
     * Uses plain CTRL_MASK instead of ShortcutKeys.MENU_MASK like the sibling actions, so the
     * combination is Ctrl+Shift+C on every platform.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    private BeanTreeView editor;

    public CopyBeanNameAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(NAME, "Copy bean name to clipboard");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        editor.copyDescriptionToClipboard();
    }
}
