package com.install4j.gui.views.installer.editor.messages;

import com.ejt.editor.text.actions.EditorActionProvider;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.keymap.KeyMapPanel;
import com.install4j.gui.views.installer.editor.messages.actions.OverrideMessageAction;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

/**
 * Key map for PropsEditor that adds the system-message override action to both the popup menu and
 * the tool bar, on top of everything KeyMapPanel offers.
 */
public final class MessageOverrideMap extends KeyMapPanel {
    private static final String ACTION_NAME = "Override System Message";

    static {
        // Runs once when the class loads and registers the action name globally with InputHandler.
        // The provider looks the action up on each PropsEditor target rather than holding one
        // instance.
        InputHandler.addAction(ACTION_NAME, new EditorActionProvider<PropsEditor>(PropsEditor.class) {
            @Override
            protected Action getAction(PropsEditor target) {
                // The cast holds because PropsEditor.createEditorKeyMap returns a
                // MessageOverrideMap. An editor with another key map would throw
                // ClassCastException here.
                return ((MessageOverrideMap) target.getKeyMap()).getOverrideAction();
            }
        });
    }

    /**
     * Created once per key map and bound to its PropsEditor, so every menu, tool bar and key
     * binding uses the same action object.
     */
    private OverrideMessageAction overrideAction;

    public MessageOverrideMap(PropsEditor propsEditor, VariableDialogFactory configView) {
        super(propsEditor, configView);
        // Needs the editor so that the action can call insertSelectedMessage on it when it fires.
        overrideAction = new OverrideMessageAction(propsEditor);
    }

    public OverrideMessageAction getOverrideAction() {
        return overrideAction;
    }

    @Override
    public void addPopupMenuActions(MenuBuilder menuManager) {
        super.addPopupMenuActions(menuManager);
        // Placed after the inherited entries, so the override item appears at the end of the
        // default group.
        menuManager.addAction(overrideAction, MenuBuilder.DEFAULT_GROUP);
    }

    @Override
    public void addToolBarActions(MenuBuilder menuManager) {
        super.addToolBarActions(menuManager);
        menuManager.addAction(overrideAction, MenuBuilder.DEFAULT_GROUP);
    }
}
