package com.install4j.api.actions;

import com.install4j.api.beans.Bean;

/**
 * An action that the installer, the uninstaller or a custom installer application runs. Actions
 * are added to screens and action lists in the IDE.
 */
public interface Action extends Bean {
}
