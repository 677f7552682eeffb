/*
 * Dialog for adding or editing one DMG top-level entry. It offers both DmgEntryType kinds, takes
 * its parent window and editor context from the page, and shares the page's help topic.
 */
package com.install4j.gui.views.dmg;

import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryType;

import java.util.Arrays;
import java.util.List;

public class DmgFilesEditor extends EntryDialog {

    public DmgFilesEditor(DmgFilesPage page) {
        super(page.getParentWindow(), page.getEditorContext(), page.getEditorContext());
        // Builds the dialog once the super constructor has returned.
        initDialog();
    }

    @Override
    protected List<? extends EntryType> getEntryTypes() {
        return Arrays.asList(DmgEntryType.values());
    }

    @Override
    protected String getHelpTopic() {
        // Same key as the page, so the dialog and the page open one help topic.
        return DmgFilesPage.TOP_LEVEL_FILES_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Additional Files in the DMG";
    }

    @Override
    protected int getPreferredHeight() {
        return PREFERRED_HEIGHT;
    }

    private static final int PREFERRED_HEIGHT = 450;
}
