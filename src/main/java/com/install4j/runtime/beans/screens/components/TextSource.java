/*
 * Lists the two origins of a shown text, each with a readable description.
 */
package com.install4j.runtime.beans.screens.components;

/**
 * Where a displayed text comes from.
 */
public enum TextSource {
    FILE("File"),
    DIRECT("Direct entry");

    private final String description;

    TextSource(String description) {
        this.description = description;
    }

    /**
     * Returns the description, so FILE prints as "File" while name() still gives FILE.
     */
    @Override
    public String toString() {
        return description;
    }
}
