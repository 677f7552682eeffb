package com.ejt.framework.license;

import com.ejt.framework.floating.FloatingLicenseStatus;

/**
 * Keeps the license that the running application checked last and the state of its floating
 * license request.
 */
public class LicenseManager {
    private static LicenseSettings license;
    private static FloatingLicenseStatus floatingStatus;

    /**
     * Records the license that was checked last, with the state of its floating license request;
     * the state is null for a key that is no floating license request.
     */
    public static synchronized void setLicense(LicenseSettings license, FloatingLicenseStatus floatingStatus) {
        LicenseManager.license = license;
        LicenseManager.floatingStatus = floatingStatus;
    }

    /**
     * Returns null before a license was checked or after {@link #shutdown()}.
     */
    public static synchronized LicenseSettings getLicense() {
        return license;
    }

    /**
     * Returns null unless the license checked last is a floating license request.
     */
    public static synchronized FloatingLicenseStatus getFloatingStatus() {
        return floatingStatus;
    }

    /**
     * Gives up the license of the running application, so a floating license is no longer held.
     */
    public static synchronized void shutdown() {
        license = null;
        floatingStatus = null;
    }
}
