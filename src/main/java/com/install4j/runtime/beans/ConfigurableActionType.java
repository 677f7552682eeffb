package com.install4j.runtime.beans;

/**
 * What a button or another action component runs when the user activates it.
 */
public enum ConfigurableActionType {
    SCRIPT("Script"),
    ACTION_LIST("Action list");

    private final String description;

    ConfigurableActionType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
