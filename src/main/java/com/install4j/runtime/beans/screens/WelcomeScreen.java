package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The first screen of the installer, which greets the user.
 */
public class WelcomeScreen extends AbstractInstallerScreen implements FormPanelContainer, SystemLoaded {
}
