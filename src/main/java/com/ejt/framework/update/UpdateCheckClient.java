package com.ejt.framework.update;

import java.util.List;

/**
 * The application whose updates are checked.
 */
public interface UpdateCheckClient {
    /**
     * Returns the URL of the update descriptor.
     */
    String getUpdatesUrl();

    String getChangelogUrl();

    /**
     * Returns false if the user refuses to close the application for installing an update.
     */
    boolean canCloseApplication();

    void closeApplication();

    /**
     * Returns the launcher ID of the background update check.
     */
    String getApplicationId();

    /**
     * Returns the text that tells the user how to switch the automatic check on again.
     */
    String getUpdateCheckHint();

    /**
     * Returns the arguments that every updater started for this application gets.
     */
    List<String> getUpdaterArguments();
}
