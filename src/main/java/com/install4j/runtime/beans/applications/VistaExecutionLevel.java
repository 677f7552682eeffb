/*
 * Lists three execution levels, and each one carries a display text.
 */
package com.install4j.runtime.beans.applications;

/**
 * The execution level that a Windows executable requests.
 */
public enum VistaExecutionLevel {
    AS_INVOKER("As invoker"),
    HIGHEST_AVAILABLE("Highest available"),
    REQUIRE_ADMINISTRATOR("Require administrator");

    private final String description;

    VistaExecutionLevel(String description) {
        this.description = description;
    }

    /**
     * String conversion yields the display text rather than the constant name.
     */
    @Override
    public String toString() {
        return description;
    }
}
