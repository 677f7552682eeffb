package com.ejt.framework.gui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A page of a {@link SettingsDialog}. The dialog loads the settings into the page when it is
 * shown and saves them when it is left with OK.
 */
public abstract class SettingsPage extends JPanel {
    private final SettingsDialog parentDialog;

    protected SettingsPage(SettingsDialog parentDialog) {
        this.parentDialog = parentDialog;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }

    public SettingsDialog getParentDialog() {
        return parentDialog;
    }

    /**
     * Shows the stored settings in the components of the page.
     */
    protected abstract void loadSettings();

    /**
     * Stores the settings from the components. Returns false if an input is invalid; the dialog
     * stays open then.
     */
    public abstract boolean saveSettings();
}
