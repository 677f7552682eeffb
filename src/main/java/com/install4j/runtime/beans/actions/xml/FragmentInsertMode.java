package com.install4j.runtime.beans.actions.xml;

/**
 * Where an XML fragment goes with respect to a matched element.
 */
public enum FragmentInsertMode {
    REPLACE("Replace"),
    BEFORE("Insert before"),
    AFTER("Insert after"),
    CHILD("Append as child");

    private final String description;

    FragmentInsertMode(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
