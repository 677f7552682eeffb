package com.ejt.framework.licensing.callback;

/**
 * Told when the floating license server of a running session can no longer be reached.
 */
public interface LicenseServerListener {
    void connectionLost();
}
