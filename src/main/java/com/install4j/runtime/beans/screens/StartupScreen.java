package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The invisible screen that holds the startup actions of an installer application.
 */
public class StartupScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded {
}
