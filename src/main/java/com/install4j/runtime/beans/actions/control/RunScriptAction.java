package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Runs a script.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
}
