package com.install4j.gui.views.installer.editor.messages.actions;

import com.ejt.editor.text.actions.EditorAction;
import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.editor.messages.PropsEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Editor action that opens the message selection in its PropsEditor and inserts the chosen system
 * message.
 */
public class OverrideMessageAction extends EditorAction<PropsEditor> {
    /**
     * Loaded once per class load and shared by all instances.
     */
    private static final Icon smallIcon = Install4JGui.loadIcon("message_override_16.png");
    private static final Icon largeIcon = Install4JGui.loadIcon("message_override_24.png");

    public OverrideMessageAction(PropsEditor propsEditor) {
        super(propsEditor);
        putValue(Action.NAME, "Override system message");
        putValue(Action.SHORT_DESCRIPTION, "Override a system message with your own message");
        putValue(Action.SMALL_ICON, smallIcon);
        // The string keys "largeIcon" and "toolbarText" go beyond the standard Action keys. The
        // two-element text gives the tool bar label as two parts.
        putValue("largeIcon", largeIcon);
        putValue("toolbarText", new String[]{"Override", "Message"});
    }

    @Override
    protected String getActionKey() {
        // The same string as the name MessageOverrideMap registers with InputHandler.
        return "Override System Message";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The whole workflow, from choosing a message to inserting it, lives in PropsEditor.
        getEditor().insertSelectedMessage();
    }
}
