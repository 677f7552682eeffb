package com.install4j.api.screens;

/**
 * Base class of screens that can only be added to the uninstaller.
 */
public abstract class AbstractUninstallerScreen implements UninstallerScreen {
}
