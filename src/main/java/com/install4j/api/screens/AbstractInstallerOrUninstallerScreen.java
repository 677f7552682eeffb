package com.install4j.api.screens;

/**
 * Base class of screens that can be added to the installer as well as to the uninstaller.
 */
public abstract class AbstractInstallerOrUninstallerScreen implements InstallerScreen, UninstallerScreen {
}
