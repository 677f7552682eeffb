package com.install4j.api.actions;

/**
 * Base class of actions that can be added to the installer as well as to the uninstaller.
 */
public abstract class AbstractInstallOrUninstallAction implements InstallAction, UninstallAction {
}
