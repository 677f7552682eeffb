package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The screen on which the user selects the installation components.
 */
public class ComponentsScreen extends AbstractInstallerScreen implements SystemLoaded {
}
