package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Creates the program group with entries for the launchers.
 */
public class CreateProgramGroupAction extends AbstractInstallAction implements SystemLoaded {
}
