// Stands in for InputHandler of JIDE's commercial code editor (com.jidesoft.editor.action), which
// jide-oss does not contain.
package com.jidesoft.editor.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The registry of named editor actions that key maps bind keys to. An action receives events
 * whose source is the editor it acts on.
 */
public class InputHandler {
    private static final Map<String, ActionListener> actions = new LinkedHashMap<>();

    private InputHandler() {
    }

    /**
     * Registers an action under the name; an action of the same name is replaced.
     */
    public static synchronized void addAction(String name, ActionListener action) {
        actions.put(name, action);
    }

    /**
     * Returns the action of the name, or null.
     */
    public static synchronized ActionListener getAction(String name) {
        return actions.get(name);
    }

    public static synchronized Set<String> getActionNames() {
        return Collections.unmodifiableSet(actions.keySet());
    }

    /**
     * Runs the named action on the editor. Returns false if no action has the name.
     */
    public static boolean executeAction(String name, Object editor) {
        ActionListener action = getAction(name);
        if (action == null) {
            return false;
        }
        action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, name));
        return true;
    }
}
