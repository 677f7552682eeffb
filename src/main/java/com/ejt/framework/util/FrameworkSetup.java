package com.ejt.framework.util;

import com.ejt.core.runtime.shutdown.ShutdownTasks;

/**
 * Prepares the framework for a command-line tool that does not go through the application's own
 * quit sequence.
 */
public class FrameworkSetup {
    private static boolean initialized;

    /**
     * Registers a JVM shutdown hook that runs the {@link ShutdownTasks}. Later calls do nothing.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Runtime.getRuntime().addShutdownHook(new Thread(ShutdownTasks::run, "shutdown tasks"));
    }
}
