package com.install4j.runtime.beans.formcomponents;

/**
 * How the font of a label or a text field is chosen.
 */
public enum FontType {
    DEFAULT("Default"),
    DERIVED("Derived"),
    CUSTOM("Custom");

    private final String description;

    FontType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
