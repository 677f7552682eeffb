package com.install4j.runtime.beans.actions.misc;

/**
 * Whether variables from a response file replace installer variables that are already defined.
 */
public enum OverwriteStrategy {
    ON("Overwrite"),
    NOT_COMMAND_LINE("Overwrite, but not variables from the command line"),
    OFF("Do not overwrite");

    private final String description;

    OverwriteStrategy(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
