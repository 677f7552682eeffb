package com.install4j.api.screens;

/**
 * A screen that can be added to the uninstaller.
 */
public interface UninstallerScreen extends Screen {
}
