package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The last screen of the installer. Confirmations of final actions are added to its form.
 */
public class FinishedScreen extends AbstractInstallerScreen implements FormPanelContainer, SystemLoaded {
}
