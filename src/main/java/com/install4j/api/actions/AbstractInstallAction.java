package com.install4j.api.actions;

/**
 * Base class of actions that can only be added to the installer and to custom installer
 * applications.
 */
public abstract class AbstractInstallAction implements InstallAction {
}
