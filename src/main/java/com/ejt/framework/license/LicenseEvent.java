package com.ejt.framework.license;

import java.util.EventObject;

/**
 * Reports the new status of a license; the source is the license settings.
 */
public class LicenseEvent extends EventObject {
    private final int status;

    public LicenseEvent(LicenseSettings source, int status) {
        super(source);
        this.status = status;
    }

    /**
     * Returns one of the status values of {@link com.ejt.framework.licensing.LicenseKey}.
     */
    public int getStatus() {
        return status;
    }
}
