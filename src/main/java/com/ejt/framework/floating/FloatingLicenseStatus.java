/*
 * Holds the outcome of one floating license request as fixed values and reports it as a status
 * source, with the grant flag alone deciding whether the status is ok and which text is shown.
 */
package com.ejt.framework.floating;

import com.ejt.framework.status.StatusSource;

/**
 * State of a floating license request: the license server and whether it granted a license.
 */
public class FloatingLicenseStatus implements StatusSource {
    private final String server;
    private final boolean granted;
    private final String message;

    public FloatingLicenseStatus(String server, boolean granted, String message) {
        this.server = server;
        this.granted = granted;
        this.message = message;
    }

    public String getServer() {
        return server;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getStatusText() {
        // A granted license names its server; a refused request shows the message as given, and
        // the server is not used.
        return granted ? "Floating license from " + server : message;
    }

    @Override
    public boolean isStatusOk() {
        return granted;
    }
}
