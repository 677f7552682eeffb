/*
 * VM type step for launchers that adds only a help key to its base step.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.wizard.steps.VmTypeStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

public class VmTypeStep extends VmTypeStepBase {
    private static final String vmTypeKey = "install4j.steps.launcher.wizard.vmType";

    public VmTypeStep(LauncherWizard ownerWizard) {
        super(ownerWizard);
    }

    public String getHelpKey() {
        return vmTypeKey;
    }
}
