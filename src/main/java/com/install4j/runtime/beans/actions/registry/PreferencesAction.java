package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that work on the Java preference store.
 */
public abstract class PreferencesAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String packageName = "";

    /**
     * Returns the package node in the preference store.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The preference roots that are read.
     */
    public enum ReadType {
        USER("Current user"),
        SYSTEM("All users"),
        SYSTEM_THEN_USER("All users, then current user");

        private final String description;

        ReadType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * The preference root that is written.
     */
    public enum WriteType {
        USER("Current user"),
        SYSTEM("All users"),
        SYSTEM_OR_USER("All users, or current user if that fails");

        private final String description;

        WriteType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
