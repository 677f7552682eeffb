/*
 * Swing action that calls selectPreviousComment on the BeanTreeView it was built with, bound to
 * Shift+F2.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowPreviousCommentAction extends BaseAction {

/**
 * ShowNextCommentAction's plain F2 with Shift added, so the two comment-navigation commands share
 * the F2 key and differ only by Shift.
 */
private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_MASK);
    private BeanTreeView editor;

    public ShowPreviousCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(NAME, "Show Previous Comment");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        editor.selectPreviousComment();
    }
}
