package com.ejt.editor.text;

import com.ejt.editor.code.ScriptEditor;
import com.ejt.editor.text.actions.EditorAction;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.jidesoft.editor.action.InputHandler;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * The key bindings and the actions in the menus and the tool bar of a code editor. Keys are bound
 * to the names of actions registered with the {@link InputHandler}; the editor is the source of
 * the events these actions get.
 */
public class EditorKeyMap {
    private final ScriptEditor editor;
    private final Map<KeyStroke, String> bindings = new LinkedHashMap<>();

    public EditorKeyMap(ScriptEditor editor) {
        this.editor = editor;
    }

    public ScriptEditor getEditor() {
        return editor;
    }

    /**
     * Binds the key to the input handler action with the name.
     */
    public void bindKey(KeyStroke keyStroke, String actionName) {
        bindings.put(keyStroke, actionName);
    }

    /**
     * Installs the key bindings in the text component of the editor.
     */
    public void install(JComponent textComponent) {
        for (Map.Entry<KeyStroke, String> binding : bindings.entrySet()) {
            String actionName = binding.getValue();
            textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(binding.getKey(), actionName);
            textComponent.getActionMap().put(actionName, new AbstractAction(actionName) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    InputHandler.executeAction(actionName, editor);
                }
            });
        }
    }

    /**
     * Shows the key that is bound to an editor action as its accelerator.
     */
    protected void applyAccelerator(Action action) {
        if (action instanceof EditorAction) {
            String key = ((EditorAction<?>)action).getKey();
            for (Map.Entry<KeyStroke, String> binding : bindings.entrySet()) {
                if (binding.getValue().equals(key)) {
                    action.putValue(Action.ACCELERATOR_KEY, binding.getKey());
                }
            }
        }
    }

    /**
     * Adds the actions of the context menu of the text: cut, copy and paste.
     */
    public void addPopupMenuActions(MenuBuilder menuBuilder) {
        menuBuilder.addAction(namedAction(new DefaultEditorKit.CutAction(), "Cut"), MenuBuilder.EDIT_SECTION);
        menuBuilder.addAction(namedAction(new DefaultEditorKit.CopyAction(), "Copy"), MenuBuilder.EDIT_SECTION);
        menuBuilder.addAction(namedAction(new DefaultEditorKit.PasteAction(), "Paste"), MenuBuilder.EDIT_SECTION);
    }

    private static Action namedAction(Action action, String name) {
        action.putValue(Action.NAME, name);
        return action;
    }

    /**
     * Adds the actions of the editor menu; none by default.
     */
    public void addMenuActions(MenuBuilder menuBuilder) {
    }

    /**
     * Adds the actions of the tool bar; none by default.
     */
    public void addToolBarActions(MenuBuilder menuBuilder) {
    }

    /**
     * Returns the help topic of the editor, or null.
     */
    protected String getHelpTopic() {
        return null;
    }

    /**
     * Same as {@link #getHelpTopic()}.
     */
    public String getEditorHelpTopic() {
        return getHelpTopic();
    }
}
