package com.ejt.framework.floating;

/**
 * Told about the state of the floating license, for example to show it in the status bars.
 */
public interface FloatingLicenseListener {
    /**
     * @param refresh true if the state was checked again rather than changed by the user
     */
    void licenseStatusChanged(FloatingLicenseStatus handler, boolean refresh);
}
