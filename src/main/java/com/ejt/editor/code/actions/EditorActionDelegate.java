package com.ejt.editor.code.actions;

import com.ejt.editor.text.actions.EditorActionProvider;

/**
 * A listener for the input handler that runs an action of the code editor that is the source of
 * the event, see {@link EditorActionProvider}.
 *
 * @param <T> the type of the editor
 */
public abstract class EditorActionDelegate<T> extends EditorActionProvider<T> {
    protected EditorActionDelegate(Class<T> editorClass) {
        super(editorClass);
    }
}
