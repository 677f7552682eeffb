package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that shows a license agreement that the user has to accept.
 */
public class LicenseScreen extends AbstractInstallerScreen implements FormPanelContainer, SystemLoaded {
}
