/*
 * A single-selection list dialog that PropsEditor uses to pick one system message line of the form
 * key=value. Each row is drawn by PropsListRenderer, which shows the key in bold.
 */
package com.install4j.gui.views.installer.editor.messages;

import com.ejt.framework.gui.DialogOwner;
import com.ejt.framework.gui.GuiHelper;
import com.ejt.framework.gui.ListSelectionDialog;

public class MessageSelectDialog extends ListSelectionDialog<String> {
    private static final String LANGUAGES_KEY = "install4j.steps.general.languages";
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;

    public MessageSelectDialog(DialogOwner owner) {
        // The width and height constants set the dialog's size in pixels.
        super(owner, null, "Select System Message To Override", "System messages:", DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    @Override
    protected String getHelpTopic() {
        return LANGUAGES_KEY;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        // Installed after the base components are set up, because getList() needs the list to
        // exist already.
        GuiHelper.setCellRenderer(getList(), new PropsListRenderer());
    }

    @Override
    protected boolean isMultipleSelectionAllowed() {
        // PropsEditor reads only getSelectedItem(), so only one message can be inserted per use.
        return false;
    }
}
