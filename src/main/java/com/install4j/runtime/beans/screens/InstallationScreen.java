package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that shows the progress of the installation. Installation actions are added to this
 * screen.
 */
public class InstallationScreen extends AbstractInstallerScreen implements SystemProgressScreen, SystemLoaded {
    private boolean cancelEnabled = true;

    /**
     * Returns whether the user can cancel the installation with the cancel button.
     */
    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }
}
