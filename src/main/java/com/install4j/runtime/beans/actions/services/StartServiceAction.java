package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Starts a service.
 */
public class StartServiceAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String launcherId;
    private File executable;
    private String serviceName = "";
    private boolean autostartOnly;

    /**
     * Returns the id of the service launcher, or null for a service that is given by executable and
     * name.
     */
    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns whether the service is only started if it was installed to start automatically.
     */
    public boolean isAutostartOnly() {
        return autostartOnly;
    }

    public void setAutostartOnly(boolean autostartOnly) {
        this.autostartOnly = autostartOnly;
    }
}
