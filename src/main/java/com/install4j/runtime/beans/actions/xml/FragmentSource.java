/*
 * Lists the two sources of an XML fragment; toString returns the label, so FILE prints as "File".
 */
package com.install4j.runtime.beans.actions.xml;

/**
 * Where an XML fragment comes from.
 */
public enum FragmentSource {
    DIRECT("Direct entry"),
    FILE("File");

    private final String description;

    FragmentSource(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
