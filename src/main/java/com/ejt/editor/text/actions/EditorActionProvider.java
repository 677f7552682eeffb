package com.ejt.editor.text.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * A listener for the input handler that runs an action of the editor that is the source of the
 * event. Editors of other types are ignored.
 *
 * @param <T> the type of the editor
 */
public abstract class EditorActionProvider<T> implements ActionListener {
    private final Class<T> editorClass;

    protected EditorActionProvider(Class<T> editorClass) {
        this.editorClass = editorClass;
    }

    /**
     * Returns the action of the editor, or null if it has none.
     */
    protected abstract Action getAction(T editor);

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editorClass.isInstance(e.getSource())) {
            Action action = getAction(editorClass.cast(e.getSource()));
            if (action != null && action.isEnabled()) {
                action.actionPerformed(e);
            }
        }
    }
}
