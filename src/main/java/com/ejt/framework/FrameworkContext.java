package com.ejt.framework;

import com.exe4j.ApplicationDescriptor;

/**
 * Holds the descriptor of the running application for the framework classes: its name, window
 * icons and resource base path. The application sets it before it creates its main instance.
 */
public class FrameworkContext {
    private static ApplicationDescriptor descriptor;

    public static synchronized void setDescriptor(ApplicationDescriptor descriptor) {
        FrameworkContext.descriptor = descriptor;
    }

    /**
     * Returns null until an application has set its descriptor, or after {@link #dispose()}.
     */
    public static synchronized ApplicationDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Forgets the descriptor, so a new application instance can set its own.
     */
    public static synchronized void dispose() {
        descriptor = null;
    }
}
