package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Removes the installed files and reverts the actions of the installer.
 */
public class UninstallFilesAction extends AbstractUninstallAction implements SystemLoaded {
}
