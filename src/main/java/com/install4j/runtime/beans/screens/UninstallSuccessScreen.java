package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that the uninstaller shows after a successful uninstallation.
 */
public class UninstallSuccessScreen extends AbstractUninstallerScreen implements FormPanelContainer, SystemLoaded {
}
