/*
 * Holds the settings for starting a launcher: the launcher's id and its argument string, both
 * plain string properties with no parsing or checks.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Starts an installed launcher and returns immediately.
 */
public class ExecuteLauncherAction extends AbstractInstallAction implements SystemLoaded {
    /**
     * Both strings start empty rather than null, so an unconfigured action reads back empty
     * values.
     */
    private String launcherId = "";
    private String arguments = "";

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }
}
