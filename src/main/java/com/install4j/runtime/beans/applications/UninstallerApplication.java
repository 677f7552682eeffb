/*
 * Sets the uninstaller's executable name to a fixed default on construction.
 */
package com.install4j.runtime.beans.applications;

/**
 * The uninstaller.
 */
public class UninstallerApplication extends ApplicationWithPath {
    public UninstallerApplication() {
        setExecutableName("uninstall");
    }
}
