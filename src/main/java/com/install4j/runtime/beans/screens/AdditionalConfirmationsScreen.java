package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen that collects the check boxes with which the user confirms actions on screens without
 * a form.
 */
public class AdditionalConfirmationsScreen extends AbstractInstallerScreen implements FormPanelContainer, SystemLoaded {
}
