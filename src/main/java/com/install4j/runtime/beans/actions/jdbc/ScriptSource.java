/*
 * Lists the two places an SQL script can come from, each with a display label that toString
 * returns in place of the constant name.
 */
package com.install4j.runtime.beans.actions.jdbc;

/**
 * Where an SQL script comes from.
 */
public enum ScriptSource {
    DIRECT("Direct entry"),
    FILE("File");

    private final String description;

    ScriptSource(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
