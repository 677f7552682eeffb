package com.install4j.runtime.beans.actions.desktop;

/**
 * Where the icon of the Add/Remove item comes from.
 */
public enum IconSource {
    INSTALLER("Icon of the installer"),
    CUSTOM("Custom icon file");

    private final String description;

    IconSource(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
