package com.install4j.gui.views.installer.editors2;

/**
 * Where a file that is chosen for a property is located: in the distribution tree, so that its
 * path is resolved at runtime, on the computer where the project is built, or where the user
 * decides when choosing the file.
 */
public enum FileLocationMode {
    INTERNAL,
    EXTERNAL,
    INTERNAL_OR_EXTERNAL
}
