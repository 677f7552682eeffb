package com.install4j.api.context;

/**
 * How the installer treats a file that already exists in the installation directory.
 */
public enum OverwriteMode {
    ALWAYS_ASK_EXCEPT_FOR_UPDATE(0, "Always ask except for update"),
    ALWAYS_ASK(1, "Always ask"),
    IF_NEWER_OTHERWISE_ASK(2, "If newer, otherwise ask"),
    IF_NEWER(3, "If newer"),
    ALWAYS(4, "Always"),
    NEVER(5, "Never");

    private final int intValue;
    private final String description;

    OverwriteMode(int intValue, String description) {
        this.intValue = intValue;
        this.description = description;
    }

    /**
     * Returns the value that is stored in project and configuration files.
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * Returns the mode with the stored value; an unknown value gives ALWAYS_ASK_EXCEPT_FOR_UPDATE,
     * the default mode.
     */
    public static OverwriteMode getFromIntValue(int intValue) {
        for (OverwriteMode mode : values()) {
            if (mode.intValue == intValue) {
                return mode;
            }
        }
        return ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    }

    @Override
    public String toString() {
        return description;
    }
}
