package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The first screen of the uninstaller.
 */
public class UninstallWelcomeScreen extends AbstractUninstallerScreen implements FormPanelContainer, SystemLoaded {
}
