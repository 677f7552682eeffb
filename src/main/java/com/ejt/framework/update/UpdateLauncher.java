package com.ejt.framework.update;

import com.install4j.api.launcher.ApplicationLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the updaters of the application. Only one updater runs at a time. Before an updater
 * installs an update, it asks the application to close.
 */
public class UpdateLauncher {
    private static UpdateCheckClient application;
    private static boolean running;

    public static synchronized void setApplication(UpdateCheckClient application) {
        UpdateLauncher.application = application;
    }

    /**
     * Starts the updater with the launcher ID and the arguments, followed by the application's
     * updater arguments. Returns false without starting it if an updater is still running.
     *
     * @param blocking true to return only when the updater has exited
     */
    public static boolean launch(String launcherId, String[] args, boolean blocking) throws IOException {
        UpdateCheckClient client;
        synchronized (UpdateLauncher.class) {
            if (running) {
                return false;
            }
            running = true;
            client = application;
        }
        List<String> arguments = new ArrayList<>();
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        if (client != null) {
            arguments.addAll(client.getUpdaterArguments());
        }
        try {
            ApplicationLauncher.launchApplication(launcherId, arguments.toArray(new String[0]), blocking, new ApplicationLauncher.Callback() {
                @Override
                public void exited(int exitValue) {
                    setRunning(false);
                }

                @Override
                public void prepareShutdown() {
                    if (client != null && client.canCloseApplication()) {
                        client.closeApplication();
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            setRunning(false);
            throw e;
        }
        return true;
    }

    private static synchronized void setRunning(boolean running) {
        UpdateLauncher.running = running;
    }
}
