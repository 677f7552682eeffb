package com.ejt.framework.license;

/**
 * What the application shows about its license: licensee, license number and, for an
 * evaluation key, the days left.
 */
public class LicenseInfo {
    private final String name;
    private final String serialNumber;
    private final int remainingDays;

    public LicenseInfo(String name, String serialNumber, int remainingDays) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.remainingDays = remainingDays;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the license number, null without a valid key.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the days an evaluation key is still valid, counting today; -1 for other keys.
     */
    public int getRemainingDays() {
        return remainingDays;
    }
}
