package com.ejt.framework.update;

import com.install4j.api.update.UpdateScheduleRegistry;

import java.io.IOException;

/**
 * The automatic update check that runs when the application starts.
 */
public class UpdateCheck {
    /**
     * Makes the client the application of the updaters and, if the update schedule says a check
     * is due, starts the background update check without waiting for it.
     */
    public static void register(UpdateCheckClient client) {
        UpdateLauncher.setApplication(client);
        if (UpdateScheduleRegistry.checkAndReset()) {
            try {
                UpdateLauncher.launch(client.getApplicationId(), new String[0], false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
