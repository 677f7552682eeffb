/*
 * Swing action, triggered by plain F2, that calls selectNextComment on the BeanTreeView it was
 * built with.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowNextCommentAction extends BaseAction {

    /**
     * A modifier value of 0 means F2 alone triggers it; ShowPreviousCommentAction uses Shift+F2.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    private BeanTreeView editor;

    public ShowNextCommentAction(BeanTreeView editor) {
        this.editor = editor;
        putValue(NAME, "Show Next Comment");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        editor.selectNextComment();
    }
}
