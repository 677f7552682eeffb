package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Runs the uninstaller of a previous installation.
 */
public class UninstallPreviousAction extends AbstractInstallAction implements SystemLoaded {
    private String installationDirectory = "";
    private boolean onlyIfSameApplicationId = true;
    private boolean uninstallServices = true;
    private String installerVariables = "";

    /**
     * Returns the directory of the previous installation, or an empty string for the current
     * installation directory.
     */
    public String getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(String installationDirectory) {
        this.installationDirectory = installationDirectory;
    }

    /**
     * Returns whether the uninstaller only runs if the installation has the application id of this
     * installer.
     */
    public boolean isOnlyIfSameApplicationId() {
        return onlyIfSameApplicationId;
    }

    public void setOnlyIfSameApplicationId(boolean onlyIfSameApplicationId) {
        this.onlyIfSameApplicationId = onlyIfSameApplicationId;
    }

    public boolean isUninstallServices() {
        return uninstallServices;
    }

    public void setUninstallServices(boolean uninstallServices) {
        this.uninstallServices = uninstallServices;
    }

    /**
     * Returns the installer variables that are passed to the uninstaller as name=value definitions
     * separated by semicolons.
     */
    public String getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(String installerVariables) {
        this.installerVariables = installerVariables;
    }
}
