package com.ejt.framework.gui;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Shortcuts that act like a click on a button.
 */
public class KeyBindings {

    private KeyBindings() {
    }

    /**
     * Registers the key on the target; pressing it calls the listener as if the button were
     * clicked.
     */
    public static void registerShortcut(int condition, JComponent button, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        KeyStrokeUtil.registerAction(condition, button, target, listener, keyCode, modifiers);
    }

    /**
     * Returns the key stroke as it is appended to a tool tip, for example " [Alt+C]".
     */
    public static String getShortcutText(KeyStroke keyStroke) {
        return KeyStrokeUtil.getShortcutText(keyStroke);
    }
}
