package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Changes the progress display of the screen.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
}
