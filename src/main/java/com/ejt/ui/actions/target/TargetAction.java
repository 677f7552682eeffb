package com.ejt.ui.actions.target;

import com.ejt.editor.text.actions.EditorAction;

/**
 * An editor action that works on a target; its command name is its action key.
 *
 * @param <T> the type of the target
 */
public abstract class TargetAction<T> extends EditorAction<T> {
    protected TargetAction(T target) {
        super(target);
    }

    public T getTarget() {
        return getEditor();
    }

    /**
     * Returns the name under which the action is registered with the input handler; the name of
     * the action unless a subclass registers it under another one.
     */
    protected String getCommandName() {
        return (String)getValue(NAME);
    }

    @Override
    protected String getActionKey() {
        return getCommandName();
    }
}
