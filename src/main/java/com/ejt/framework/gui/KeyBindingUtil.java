package com.ejt.framework.gui;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Key bindings that reach a component from outside its own focus.
 */
public class KeyBindingUtil {

    private KeyBindingUtil() {
    }

    /**
     * Makes the key bindings that the source has for the condition also work while the focus is
     * inside the target. The source's actions run for them.
     */
    public static void registerAction(int condition, JComponent source, JComponent target) {
        InputMap sourceInputMap = source.getInputMap(condition);
        ActionMap sourceActionMap = source.getActionMap();
        KeyStroke[] keyStrokes = sourceInputMap.allKeys();
        if (keyStrokes == null) {
            return;
        }
        InputMap targetInputMap = target.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        for (KeyStroke keyStroke : keyStrokes) {
            Object key = sourceInputMap.get(keyStroke);
            Action action = key == null ? null : sourceActionMap.get(key);
            if (action != null) {
                targetInputMap.put(keyStroke, key);
                target.getActionMap().put(key, action);
            }
        }
    }

    /**
     * Binds the accelerator key of the action to the action on the component. An action without
     * an accelerator key is not bound.
     */
    public static void registerAction(int condition, JComponent component, Action action) {
        KeyStroke keyStroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke != null) {
            component.getInputMap(condition).put(keyStroke, action);
            component.getActionMap().put(action, action);
        }
    }

    /**
     * Registers the key on the target; pressing it calls the listener with the source as the event
     * source.
     */
    public static void registerAction(int condition, JComponent source, JComponent target, ActionListener listener, int keyCode, int modifiers) {
        KeyStrokeUtil.registerAction(condition, source, target, listener, keyCode, modifiers);
    }
}
