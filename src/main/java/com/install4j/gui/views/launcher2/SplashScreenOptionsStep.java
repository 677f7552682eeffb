/*
 * Splash-screen options step for launchers that supplies a help key and a dialog key prefix to its
 * base step.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.wizard.steps.SplashScreenOptionsStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

public class SplashScreenOptionsStep extends SplashScreenOptionsStepBase {
    private static final String stepKey = "install4j.steps.launcher.wizard.splashScreenOptions";
    private static final String dialogKeyPrefix = "install4j.steps.launcher.wizard.dialogs.";

    public SplashScreenOptionsStep(LauncherWizard ownerWizard) {
        super(ownerWizard);
    }

    public String getHelpKey() {
        return stepKey;
    }

    @Override
    public String getDialogKeyPrefix() {
        return dialogKeyPrefix;
    }
}
