/*
 * Swing action that, when fired, calls setAsDefault on the StylesEditor passed to its constructor.
 * The constructor sets its name, icon and keyboard accelerator.
 */
package com.install4j.gui.views.installer.styles;

import com.ejt.framework.gui.AbstractFrameworkAction;
import com.ejt.framework.gui.KeyStrokes;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.styles.StylesEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetDefaultStyleAction extends AbstractFrameworkAction {
    /**
     * Public constant that other classes can read, and the label this action shows.
     */
    public static final String SET_AS_DEFAULT_NAME = "Set As Default";
    /**
     * The accelerator is D with the KeyStrokes.MENU_SHORTCUT_MASK and Alt modifiers, OR-ed
     * together into one modifier mask.
     */
    private static final KeyStroke KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyStrokes.MENU_SHORTCUT_MASK | InputEvent.ALT_MASK);
    private static final Icon DEFAULT_ICON = Install4JGui.loadIcon("default_16.png");

    private StylesEditor stylesEditor;

    public SetDefaultStyleAction(StylesEditor stylesEditor) {
        this.stylesEditor = stylesEditor;
        putValue(NAME, SET_AS_DEFAULT_NAME);
        putValue(SMALL_ICON, DEFAULT_ICON);
        putValue(ACCELERATOR_KEY, KEY_STROKE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action holds no other state than the editor reference, so all the work happens in
        // the editor.
        stylesEditor.setAsDefault();
    }
}
