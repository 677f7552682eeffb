package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Waits for a while.
 */
public class SleepAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
}
