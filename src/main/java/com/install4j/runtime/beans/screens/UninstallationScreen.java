package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that shows the progress of the uninstallation.
 */
public class UninstallationScreen extends AbstractUninstallerScreen implements SystemProgressScreen, SystemLoaded {
}
