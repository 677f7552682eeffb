/*
 * Adds a help topic, set at construction or later, to the base dialog for the editor's settings.
 */
package com.ejt.editor.code.dialogs;

import com.ejt.framework.gui.BaseDialog;

import java.awt.Window;

/**
 * A dialog that changes settings of the code editor.
 */
public abstract class SettingsDialog extends BaseDialog {
    private String helpTopic;

    protected SettingsDialog(Window owner, String helpTopic) {
        super(owner);
        this.helpTopic = helpTopic;
    }

    /**
     * Replaces the constructor's topic; JavaEditorDialog does so before showing.
     */
    public void setHelpTopic(String helpTopic) {
        this.helpTopic = helpTopic;
    }

    @Override
    protected String getHelpTopic() {
        return helpTopic;
    }
}
