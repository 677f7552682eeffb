/*
 * Lists the three ways an installation type picks its installation components.
 */
package com.install4j.runtime.beans.screens.installationtype;

/**
 * Which installation components an installation type selects.
 */
public enum ComponentsSelectionType {
    ALL("All components"),
    DEFAULT("Default selected components"),
    SELECTED("Selected components");

    private final String description;

    ComponentsSelectionType(String description) {
        this.description = description;
    }

    /**
     * Returns the description instead of the constant name, so DEFAULT prints as "Default selected
     * components".
     */
    @Override
    public String toString() {
        return description;
    }
}
