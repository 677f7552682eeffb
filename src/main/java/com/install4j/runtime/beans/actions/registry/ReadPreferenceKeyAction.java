/*
 * Holds the settings for reading one preference key into the installer variable named by
 * variableName, with an optional default value. It declares its own preferenceReadType,
 * SYSTEM_THEN_USER by default, using the ReadType enum inherited from PreferencesAction.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Reads a key from the Java preference store into an installer variable.
 */
public class ReadPreferenceKeyAction extends PreferencesAction {
    private String key = "";
    /**
     * Starts false; useDefault and defaultValue are set independently, and defaultValue stays
     * empty until set.
     */
    private boolean useDefault;
    private String defaultValue = "";
    private ReadType preferenceReadType = ReadType.SYSTEM_THEN_USER;
    private String variableName = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(ReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
