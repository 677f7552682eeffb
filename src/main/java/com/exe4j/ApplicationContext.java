package com.exe4j;

/**
 * Holds the running application for the framework classes, and whether it runs with a GUI.
 */
public class ApplicationContext {
    private static ApplicationBase application;
    private static boolean guiMode;

    private ApplicationContext() {
    }

    /**
     * Called once the application instance exists.
     */
    public static synchronized void init(boolean isGUIMode, ApplicationBase application) {
        ApplicationContext.guiMode = isGUIMode;
        ApplicationContext.application = application;
    }

    /**
     * Forgets the application, so a new instance can be created.
     */
    public static synchronized void dispose() {
        application = null;
        guiMode = false;
    }

    /**
     * Returns null before init and after dispose.
     */
    public static synchronized ApplicationBase getApplication() {
        return application;
    }

    public static synchronized boolean isGUIMode() {
        return guiMode;
    }
}
