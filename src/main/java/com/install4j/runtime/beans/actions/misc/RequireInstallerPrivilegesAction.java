/*
 * Carries a single flag, failIfNotObtained, which starts true. Everything else comes from the
 * inherited action base.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Requires the privileges that the installer obtained.
 */
public class RequireInstallerPrivilegesAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private boolean failIfNotObtained = true;

    public boolean isFailIfNotObtained() {
        return failIfNotObtained;
    }

    public void setFailIfNotObtained(boolean failIfNotObtained) {
        this.failIfNotObtained = failIfNotObtained;
    }
}
