/*
 * Names the two kinds of macOS bundle built: installer or launcher.
 */
package com.install4j.macos;

public enum BundleType {
    INSTALLER, LAUNCHER
}
