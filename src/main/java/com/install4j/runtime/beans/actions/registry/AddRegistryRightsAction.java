package com.install4j.runtime.beans.actions.registry;

import com.install4j.runtime.beans.actions.files.AbstractAddWindowsRightsAction;

/**
 * Grants access rights for a key in the Windows registry.
 */
public class AddRegistryRightsAction extends AbstractAddWindowsRightsAction {
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";

    public RegistryRoot getRegistryRoot() {
        return registryRoot;
    }

    public void setRegistryRoot(RegistryRoot registryRoot) {
        this.registryRoot = registryRoot;
    }

    /**
     * Returns the name of the key without a leading backslash.
     */
    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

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

        @Override
        public String toString() {
            return description;
        }
    }
}
