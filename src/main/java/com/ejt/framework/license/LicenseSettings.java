package com.ejt.framework.license;

/**
 * The stored license of the application: the key and the name of the licensee.
 */
public interface LicenseSettings {
    /**
     * Returns the key text, an empty string if no key is set.
     */
    String getKey();

    void setKey(String key);

    String getName();

    void setName(String name);

    /**
     * Checks the current key and returns one of the status values of
     * {@link com.ejt.framework.licensing.LicenseKey}; 0 means the key is valid.
     */
    int validate();
}
