package com.install4j.api.actions;

/**
 * An action that the uninstaller accepts without implementing UninstallAction, because it reverts
 * what the matching installation action did without further configuration.
 */
public interface AutoUninstallAction extends Action {
}
