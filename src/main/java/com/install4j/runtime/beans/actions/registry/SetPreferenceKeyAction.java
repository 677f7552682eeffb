/*
 * Holds the key, value and write target for setting one entry under the package node inherited
 * from PreferencesAction; the target defaults to USER, labelled "Current user".
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Sets a key in the Java preference store.
 */
public class SetPreferenceKeyAction extends PreferencesAction {
    private String key = "";
    private String value = "";
    private WriteType preferenceWriteType = WriteType.USER;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public WriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(WriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }
}
