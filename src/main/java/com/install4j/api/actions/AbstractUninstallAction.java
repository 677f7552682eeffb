package com.install4j.api.actions;

/**
 * Base class of actions that can only be added to the uninstaller.
 */
public abstract class AbstractUninstallAction implements UninstallAction {
}
