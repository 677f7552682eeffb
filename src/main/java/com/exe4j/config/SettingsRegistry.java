package com.exe4j.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the loaded settings of the running application, one instance per settings class.
 */
public final class SettingsRegistry {
    private static final Map<Class<?>, BaseSettings> SETTINGS = new LinkedHashMap<>();

    private SettingsRegistry() {
    }

    /**
     * Registers loaded settings, replacing an earlier instance of the same class.
     */
    public static synchronized void register(BaseSettings settings) {
        SETTINGS.put(settings.getClass(), settings);
    }
}
