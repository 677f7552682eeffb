/*
 * Holds the settings for changing an environment variable: its name, the value, how the value is
 * applied, whether the change is user-specific, and two flags about reverting it on
 * uninstallation. Every property is a plain field with a default. The nested enum gives each
 * modification type a display label.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Sets, appends to or prepends to an environment variable on Windows.
 */
public class ModifyEnvironmentVariableAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    /**
     * SET by default, as opposed to the APPEND and PREPEND types.
     */
    private ModificationType type = ModificationType.SET;
    private String variableName = "";
    private String value = "";
    /**
     * False by default.
     */
    private boolean userSpecific;
    /**
     * Reverting on uninstallation starts on, while revertOnlyIfNotModified starts off. Until they
     * are configured, the pair therefore reads true and false.
     */
    private boolean revertOnUninstallation = true;
    private boolean revertOnlyIfNotModified;

    public ModificationType getType() {
        return type;
    }

    public void setType(ModificationType type) {
        this.type = type;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUserSpecific() {
        return userSpecific;
    }

    public void setUserSpecific(boolean userSpecific) {
        this.userSpecific = userSpecific;
    }

    public boolean isRevertOnUninstallation() {
        return revertOnUninstallation;
    }

    public void setRevertOnUninstallation(boolean revertOnUninstallation) {
        this.revertOnUninstallation = revertOnUninstallation;
    }

    public boolean isRevertOnlyIfNotModified() {
        return revertOnlyIfNotModified;
    }

    public void setRevertOnlyIfNotModified(boolean revertOnlyIfNotModified) {
        this.revertOnlyIfNotModified = revertOnlyIfNotModified;
    }

    /**
     * How the value changes the variable.
     */
    public enum ModificationType {
        SET("Set"),
        APPEND("Append"),
        PREPEND("Prepend");

        private final String description;

        ModificationType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
