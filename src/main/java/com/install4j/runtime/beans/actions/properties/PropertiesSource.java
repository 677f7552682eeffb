/*
 * Names three sources of property definitions; toString returns the label, e.g. "Direct entry" for
 * DIRECT, while name() keeps the constant.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * Where the written property definitions come from.
 */
public enum PropertiesSource {
    DIRECT("Direct entry"),
    FILE("Properties file"),
    VARIABLE("Installer variable");

    private final String description;

    PropertiesSource(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
