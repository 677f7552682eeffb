package com.install4j.api.update;

import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

/**
 * Stores the update schedule that the user chose, and the time of the last update check, in the
 * preferences of the current user.
 */
public class UpdateScheduleRegistry {

    private static final String SCHEDULE_KEY = "updateSchedule";
    private static final String LAST_CHECK_KEY = "lastUpdateCheck";

    private UpdateScheduleRegistry() {
    }

    /**
     * Returns the stored schedule, or null if none was stored.
     */
    public static UpdateSchedule getUpdateSchedule() {
        String name = getPreferences().get(SCHEDULE_KEY, null);
        if (name != null) {
            for (UpdateSchedule schedule : UpdateSchedule.values()) {
                if (schedule.name().equals(name)) {
                    return schedule;
                }
            }
        }
        return null;
    }

    /**
     * Stores the schedule; null removes the stored schedule.
     */
    public static void setUpdateSchedule(UpdateSchedule updateSchedule) {
        if (updateSchedule == null) {
            getPreferences().remove(SCHEDULE_KEY);
        } else {
            getPreferences().put(SCHEDULE_KEY, updateSchedule.name());
        }
    }

    /**
     * Returns whether an update check is due according to the stored schedule, and if so records
     * the current time as the time of the last check. Without a stored schedule no check is due.
     */
    public static boolean checkAndReset() {
        UpdateSchedule schedule = getUpdateSchedule();
        if (schedule == null || schedule == UpdateSchedule.NEVER) {
            return false;
        }
        long now = System.currentTimeMillis();
        long lastCheck = getPreferences().getLong(LAST_CHECK_KEY, 0);
        if (now - lastCheck < getInterval(schedule)) {
            return false;
        }
        getPreferences().putLong(LAST_CHECK_KEY, now);
        return true;
    }

    /**
     * Returns the minimum time between two checks in milliseconds.
     */
    private static long getInterval(UpdateSchedule schedule) {
        switch (schedule) {
            case DAILY:
                return TimeUnit.DAYS.toMillis(1);
            case WEEKLY:
                return TimeUnit.DAYS.toMillis(7);
            case MONTHLY:
                return TimeUnit.DAYS.toMillis(30);
            default:
                return 0;
        }
    }

    private static Preferences getPreferences() {
        return Preferences.userNodeForPackage(UpdateScheduleRegistry.class);
    }
}
