package com.install4j.runtime.beans.actions.misc;

/**
 * How the variables that are written to a response file are selected.
 */
public enum VariableSelectionMode {
    EXCLUDE("All except excluded variables"),
    INCLUDE("Only included variables");

    private final String description;

    VariableSelectionMode(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
