/*
 * Five registry roots, each carrying its root name as text.
 */
package com.install4j.api.windows;

/**
 * A root of the Windows registry.
 */
public enum RegistryRoot {
    HKEY_CLASSES_ROOT("HKEY_CLASSES_ROOT"),
    HKEY_CURRENT_USER("HKEY_CURRENT_USER"),
    HKEY_LOCAL_MACHINE("HKEY_LOCAL_MACHINE"),
    HKEY_USERS("HKEY_USERS"),
    HKEY_CURRENT_CONFIG("HKEY_CURRENT_CONFIG");

    private final String description;

    RegistryRoot(String description) {
        this.description = description;
    }

    /**
     * Each label equals name(), so toString gives the constant name, for example "HKEY_USERS".
     */
    @Override
    public String toString() {
        return description;
    }
}
