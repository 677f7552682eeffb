package com.exe4j;

/**
 * Marks where the application's resources are: its class loader finds the help and the other
 * resources that ship with the application.
 */
public final class ResourceAnchor {
    private ResourceAnchor() {
    }
}
