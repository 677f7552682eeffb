package com.ejt.framework.status;

import com.ejt.framework.floating.FloatingLicenseListener;
import com.ejt.framework.floating.FloatingLicenseStatus;
import com.ejt.framework.license.LicenseManager;
import com.ejt.framework.license.LicenseSettings;

/**
 * Checks a floating license again and reports its state.
 */
public class StatusChecker {
    /**
     * Does nothing unless the license checked last is a floating license request. Otherwise the
     * request is made again and the listener gets the new state.
     */
    public static void check(FloatingLicenseListener listener) {
        LicenseSettings license = LicenseManager.getLicense();
        if (license == null || LicenseManager.getFloatingStatus() == null) {
            return;
        }
        license.validate();
        FloatingLicenseStatus status = LicenseManager.getFloatingStatus();
        if (status != null) {
            listener.licenseStatusChanged(status, true);
        }
    }
}
