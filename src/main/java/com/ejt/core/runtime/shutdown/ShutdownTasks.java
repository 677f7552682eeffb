package com.ejt.core.runtime.shutdown;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks that run once when the application ends, for example deleting temporary files. The
 * application runs them before it exits; {@link com.ejt.framework.util.FrameworkSetup} also runs
 * them from a JVM shutdown hook for tools that end without doing so.
 */
public class ShutdownTasks {
    private static final List<Runnable> tasks = new ArrayList<>();

    public static synchronized void add(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the registered tasks in the order they were added and forgets them, so a second call
     * runs only tasks added in between. A failing task is reported and does not stop the others.
     */
    public static void run() {
        List<Runnable> pending;
        synchronized (ShutdownTasks.class) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
