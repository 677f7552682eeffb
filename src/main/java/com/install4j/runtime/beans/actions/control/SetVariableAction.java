package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Sets an installer variable.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
}
