package com.install4j.api.screens;

/**
 * Base class of screens that can only be added to the installer and to custom installer
 * applications.
 */
public abstract class AbstractInstallerScreen implements InstallerScreen {
}
