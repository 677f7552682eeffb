package com.install4j.runtime.beans.actions.registry;

/**
 * Loads installer variables that were saved to the Java preference store.
 */
public class LoadInstallerVariablesAction extends PreferencesAction {
    private ReadType preferenceReadType = ReadType.SYSTEM_THEN_USER;

    public ReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(ReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }
}
