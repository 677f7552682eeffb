package com.ejt.framework.license;

/**
 * What the user chose when the evaluation license had expired.
 */
public enum ExpiredLicenseAction {
    PURCHASE,
    REQUEST_NEW_KEY,
    ENTER_KEY,
    QUIT
}
