package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.FormPanelContainer;

/**
 * A standard screen that shows the progress of the actions that it runs, such as the installation
 * screen. Its form holds the progress display, so confirmations of actions are not added to it as
 * check boxes.
 */
public interface SystemProgressScreen extends FormPanelContainer {
}
