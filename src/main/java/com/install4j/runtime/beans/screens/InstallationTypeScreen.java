package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen on which the user selects an installation type, each of which stands for a set of
 * installation components.
 */
public class InstallationTypeScreen extends AbstractInstallerScreen implements SystemLoaded {
    private List<InstallationTypeConfig> installationTypeConfigs = new ArrayList<>();

    /**
     * Returns the installation types in their order on the screen. The first one is selected by
     * default. The list is changed in place by the IDE.
     */
    public List<InstallationTypeConfig> getInstallationTypeConfigs() {
        return installationTypeConfigs;
    }

    public void setInstallationTypeConfigs(List<InstallationTypeConfig> installationTypeConfigs) {
        this.installationTypeConfigs = installationTypeConfigs;
    }
}
