package com.install4j.config;

/**
 * Notified when a setting that changes how the project is shown changes, such as the "show IDs"
 * option.
 */
public interface ProjectConfigListener {

    /**
     * Updates the listener's view of the project.
     */
    void refresh();

    /**
     * Called after the "show IDs" option has been switched.
     */
    default void showIdsChanged() {
        refresh();
    }
}
