/*
 * Lists four accounts a Windows service can run under; toString gives the label, e.g. "Local
 * System" for LOCAL_SYSTEM, while name() keeps the constant.
 */
package com.install4j.runtime.beans.actions.services;

/**
 * The account under which a Windows service runs.
 */
public enum ServiceAccount {
    LOCAL_SYSTEM("Local System"),
    LOCAL_SERVICE("Local Service"),
    NETWORK_SERVICE("Network Service"),
    OTHER("Other account");

    private final String description;

    ServiceAccount(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
