/*
 * Constants whose toString returns a readable label; UpdateScheduleRegistry stores name() instead.
 */
package com.install4j.api.update;

/**
 * How often an installed application checks for updates.
 */
public enum UpdateSchedule {
    ON_EVERY_START("On every start"),
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    NEVER("Never");

    private final String description;

    UpdateSchedule(String description) {
        this.description = description;
    }

    /**
     * A label can change without breaking stored schedules, which are matched by name().
     */
    @Override
    public String toString() {
        return description;
    }
}
