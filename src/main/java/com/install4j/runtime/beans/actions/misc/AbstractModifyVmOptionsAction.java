package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that change the .vmoptions file of a launcher.
 */
public abstract class AbstractModifyVmOptionsAction extends AbstractInstallAction implements SystemLoaded {
    private String launcherId = "";
    private MacosVmOptionsType macosVmOptionsType = MacosVmOptionsType.NEXT_TO_BUNDLE;

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    /**
     * Returns which .vmoptions file of a macOS application bundle is changed.
     */
    public MacosVmOptionsType getMacosVmOptionsType() {
        return macosVmOptionsType;
    }

    public void setMacosVmOptionsType(MacosVmOptionsType macosVmOptionsType) {
        this.macosVmOptionsType = macosVmOptionsType;
    }

    /**
     * The location of the .vmoptions file of a macOS application bundle.
     */
    public enum MacosVmOptionsType {
        CONTAINED("Inside the application bundle"),
        NEXT_TO_BUNDLE("Next to the application bundle");

        private final String description;

        MacosVmOptionsType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
