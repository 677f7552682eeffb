package com.ejt.framework.util;

/**
 * Switch for the debug output of one class. Debug output is enabled for all classes with the
 * system property "ejt.debug" set to true, or for one class with "ejt.debug." followed by the
 * fully qualified class name set to true.
 */
public class DebugLogger {
    private static final String PROPERTY_PREFIX = "ejt.debug";

    private final String name;

    private DebugLogger(String name) {
        this.name = name;
    }

    public static DebugLogger forClass(Class<?> c) {
        return new DebugLogger(c.getName());
    }

    public boolean isEnabled() {
        return Boolean.getBoolean(PROPERTY_PREFIX) || Boolean.getBoolean(PROPERTY_PREFIX + "." + name);
    }
}
