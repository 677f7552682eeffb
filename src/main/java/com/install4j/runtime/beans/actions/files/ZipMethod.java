/*
 * Lists the two compression methods for ZIP entries, each with a display label that toString
 * returns in place of the constant name.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * The compression method of ZIP entries.
 */
public enum ZipMethod {
    DEFLATED("Deflated"),
    STORED("Stored");

    private final String description;

    ZipMethod(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
