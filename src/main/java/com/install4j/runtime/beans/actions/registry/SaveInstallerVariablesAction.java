package com.install4j.runtime.beans.actions.registry;

/**
 * Saves installer variables to the Java preference store.
 */
public class SaveInstallerVariablesAction extends PreferencesAction {
    private WriteType preferenceWriteType = WriteType.USER;
    private String[] installerVariables = new String[0];

    public WriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(WriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }

    /**
     * Returns the names of the saved installer variables.
     */
    public String[] getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(String[] installerVariables) {
        this.installerVariables = installerVariables;
    }
}
