package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that asks the user for the installation directory.
 */
public class InstallationDirectoryScreen extends AbstractInstallerScreen implements FormPanelContainer, SystemLoaded {
}
