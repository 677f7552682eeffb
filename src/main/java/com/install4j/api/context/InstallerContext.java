package com.install4j.api.context;

import java.io.File;

/**
 * The context of the installer and of custom installer applications.
 */
public interface InstallerContext extends Context {

    /**
     * Returns whether the installer found a previous installation of the application.
     */
    boolean isUpdateInstallation();

    void setInstallationDirectory(File installationDirectory);
}
