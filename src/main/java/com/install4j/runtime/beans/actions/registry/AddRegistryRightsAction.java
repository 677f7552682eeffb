package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.windows.RegistryRoot;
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
}
