/*
 * Preferences dialog with a default size of 480 by 480 pixels whose settings are kept under a
 * named preferences file. It adds Appearance, Updates and Miscellaneous pages after whatever pages
 * super.addPages adds, and it exposes its owner as a ProjectFrame for pages that need the main
 * window.
 */
package com.install4j.gui.preferences;

import com.ejt.framework.gui.SettingsDialog;
import com.install4j.gui.ProjectFrame;

public class PreferencesDialog extends SettingsDialog {
    private static final String PREFERENCES_FILE_NAME = "install4j.preferences";
    private static final int DIALOG_WIDTH = 480;
    private static final int DIALOG_HEIGHT = DIALOG_WIDTH;

    public PreferencesDialog(ProjectFrame frame) {
        super(frame);
        initDialog();
    }

    @Override
    protected int getDefaultWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    protected String getPreferencesFileName() {
        return PREFERENCES_FILE_NAME;
    }

    @Override
    protected String getDialogTitle() {
        return "Preferences";
    }

    public ProjectFrame getApplicationFrame() {
        // The only constructor takes a ProjectFrame and passes it to super as the owner; this cast
        // relies on getOwnerFrame returning that frame.
        return (ProjectFrame)getOwnerFrame();
    }

    @Override
    protected void addPages() {
        super.addPages();
        addPage("Appearance", new AppearancePanel(this));
        addPage("Updates", new UpdatesPanel(this));
        addPage("Miscellaneous", new MiscellaneousPanel(this));
    }
}
