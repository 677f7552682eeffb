package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that the uninstaller shows after a failed uninstallation.
 */
public class UninstallFailureScreen extends AbstractUninstallerScreen implements FormPanelContainer, SystemLoaded {
}
