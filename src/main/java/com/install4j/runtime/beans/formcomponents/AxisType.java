package com.install4j.runtime.beans.formcomponents;

/**
 * The direction in which a layout group arranges its form components.
 */
public enum AxisType {
    VERTICAL("Vertical"),
    HORIZONTAL("Horizontal");

    private final String description;

    AxisType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
