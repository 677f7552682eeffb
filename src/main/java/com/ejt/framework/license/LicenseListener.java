package com.ejt.framework.license;

import java.util.EventListener;

public interface LicenseListener extends EventListener {
    /**
     * Called after the license was checked with a result other than the one before.
     */
    void licenseChanged(LicenseEvent event);
}
