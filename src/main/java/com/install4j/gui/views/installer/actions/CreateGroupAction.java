/*
 * Swing action, bound to Alt+G, that asks the BeanTreeView to wrap an object in a group; that
 * object comes from getSelection, which subclasses can override to supply one.
 */
package com.install4j.gui.views.installer.actions;

import com.ejt.framework.gui.BaseAction;
import com.ejt.framework.gui.SectionPanels;
import com.install4j.gui.views.installer.editors.BeanTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CreateGroupAction extends BaseAction {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK);
    private BeanTreeView editor;

    public CreateGroupAction(BeanTreeView editor) {
        this.editor = editor;

        putValue(NAME, "Create Group From Selection");
        putValue(SMALL_ICON, SectionPanels.EMPTY_ICON);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // With the default getSelection the view receives null here, so the view alone decides
        // what gets grouped.
        editor.wrapInGroup(getSelection());
    }

    // Subclasses may supply the object to group; by default none is passed.
    protected Object getSelection() {
        return null;
    }
}
