package com.ejt.editor.text.actions;

import javax.swing.AbstractAction;

/**
 * An action of a code editor. Its key is the name under which it is registered with the input
 * handler, so that the key map can bind keys to it.
 *
 * @param <T> the type of the editor
 */
public abstract class EditorAction<T> extends AbstractAction {
    private final T editor;

    protected EditorAction(T editor) {
        this.editor = editor;
    }

    public T getEditor() {
        return editor;
    }

    /**
     * Returns the name under which the action is registered with the input handler.
     */
    protected abstract String getActionKey();

    /**
     * Same as {@link #getActionKey()}.
     */
    public String getKey() {
        return getActionKey();
    }
}
