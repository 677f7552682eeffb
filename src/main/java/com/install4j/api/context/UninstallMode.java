package com.install4j.api.context;

/**
 * When the uninstaller deletes an installed file.
 */
public enum UninstallMode {
    IF_CREATED(0, "If created"),
    ALWAYS(1, "Always"),
    NEVER(2, "Never"),
    IF_CREATED_BUT_NOT_FOR_UPDATE(3, "If created, but not for update"),
    ALWAYS_BUT_NOT_FOR_UPDATE(4, "Always, but not for update");

    private final int intValue;
    private final String description;

    UninstallMode(int intValue, String description) {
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
     * Returns the mode with the stored value; an unknown value gives IF_CREATED, the default mode.
     */
    public static UninstallMode getFromIntValue(int intValue) {
        for (UninstallMode mode : values()) {
            if (mode.intValue == intValue) {
                return mode;
            }
        }
        return IF_CREATED;
    }

    @Override
    public String toString() {
        return description;
    }
}
