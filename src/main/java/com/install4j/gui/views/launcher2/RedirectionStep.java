/*
 * Redirection step for launchers that adds only a help key under the launcher wizard prefix to its
 * base step.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.wizard.steps.RedirectionStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

public class RedirectionStep extends RedirectionStepBase {
    private static final String stepKey = "install4j.steps.launcher.wizard.redirection";

    public RedirectionStep(LauncherWizard ownerWizard) {
        super(ownerWizard);
    }

    public String getHelpKey() {
        return stepKey;
    }
}
