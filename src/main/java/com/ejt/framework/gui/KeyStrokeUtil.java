package com.ejt.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Key stroke texts for tool tips and key bindings that run a listener.
 */
public class KeyStrokeUtil {

    private KeyStrokeUtil() {
    }

    /**
     * Returns the key stroke as it is appended to a tool tip, for example " [Alt+Left]". Returns an
     * empty string for null.
     */
    public static String getShortcutText(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        return " [" + toText(keyStroke) + "]";
    }

    /**
     * Same as {@link #getShortcutText(KeyStroke)}.
     */
    public static String getKeyStrokeText(KeyStroke keyStroke) {
        return getShortcutText(keyStroke);
    }

    /**
     * Same as {@link #getShortcutText(KeyStroke)}.
     */
    public static String getDisplayText(KeyStroke keyStroke) {
        return getShortcutText(keyStroke);
    }

    /**
     * Returns the key stroke in readable form, for example "Ctrl+Shift+C".
     */
    public static String toText(KeyStroke keyStroke) {
        String key;
        if (keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED) {
            char c = keyStroke.getKeyChar();
            key = c == ' ' ? "Space" : String.valueOf(c).toUpperCase();
        } else {
            key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        }
        String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
        return modifiers.isEmpty() ? key : modifiers + "+" + key;
    }

    /**
     * Registers the key stroke in the input map of the target for the given condition. Pressing it
     * calls the listener with an event whose source is the source component. Disabled source
     * components ignore the key stroke.
     */
    public static void registerAction(int condition, JComponent source, JComponent target, ActionListener listener, KeyStroke keyStroke) {
        Object key = new Object();
        target.getInputMap(condition).put(keyStroke, key);
        target.getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (source.isEnabled()) {
                    listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null, e.getWhen(), e.getModifiers()));
                }
            }
        });
    }

    /**
     * Registers the key with the given key code and modifiers, see
     * {@link #registerAction(int, JComponent, JComponent, ActionListener, KeyStroke)}.
     */
    public static void registerAction(int condition, JComponent source, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        registerAction(condition, source, target, listener, KeyStroke.getKeyStroke(keyCode, modifiers));
    }

    /**
     * Same as {@link #registerAction(int, JComponent, JComponent, ActionListener, int, int)}.
     */
    public static void registerKeyAction(int condition, JComponent source, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        registerAction(condition, source, target, listener, keyCode, modifiers);
    }
}
