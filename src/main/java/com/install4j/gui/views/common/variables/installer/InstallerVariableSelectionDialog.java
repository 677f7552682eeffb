package com.install4j.gui.views.common.variables.installer;

import com.install4j.config.beans.ApplicationConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableSelectionDialog;

import java.awt.Window;

/**
 * Variable selection dialog whose content depends on the installer application that is being
 * edited. The frame hands over the current application each time the dialog is requested.
 */
public abstract class InstallerVariableSelectionDialog extends VariableSelectionDialog {
    private ApplicationConfig applicationConfig;

    protected InstallerVariableSelectionDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    /**
     * Returns null while no installer application has been handed over.
     */
    public ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public void setApplicationConfig(ApplicationConfig applicationConfig) {
        this.applicationConfig = applicationConfig;
    }
}
