/*
 * Swing action that calls ungroupSelected on the BeanTreeView it was built with, the counterpart
 * of CreateGroupAction.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DissolveGroupAction extends BaseAction {
    /**
     * Same G key as CreateGroupAction's Alt+G with Shift added, so the two grouping commands
     * differ only by the Shift key.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreeView editor;

    public DissolveGroupAction(BeanTreeView editor) {
        this.editor = editor;

        putValue(NAME, "Dissolve Group");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        editor.ungroupSelected();
    }
}
