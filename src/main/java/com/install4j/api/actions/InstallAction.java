package com.install4j.api.actions;

/**
 * An action that can be added to the installer and to custom installer applications.
 */
public interface InstallAction extends Action {
}
