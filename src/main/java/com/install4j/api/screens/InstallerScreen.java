package com.install4j.api.screens;

/**
 * A screen that can be added to the installer and to custom installer applications.
 */
public interface InstallerScreen extends Screen {
}
