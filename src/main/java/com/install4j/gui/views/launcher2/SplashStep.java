/*
 * Splash step for launchers that appends a hint about high-resolution images to the base step's
 * content and supplies a help key.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.HtmlDescriptionLabel;
import com.ejt.framework.gui.SectionPanels;
import com.exe4j.wizard.steps.SplashStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JPanel;

public class SplashStep extends SplashStepBase {
    private static final String stepKey = "install4j.steps.launcher.wizard.splash";

    public SplashStep(LauncherWizard ownerWizard) {
        super(ownerWizard);
    }

    @Override
    protected void addContent(JPanel panel) {
        // The hint goes after the base content; bindEnabled ties its enabled state to the splash
        // check box, and skip leaves the first layout cell empty so it lines up with the other
        // controls.
        super.addContent(panel);
        final HtmlDescriptionLabel hint = new HtmlDescriptionLabel("To add a high-resolution image for retina displays, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image.");
        panel.add(SectionPanels.bindEnabled(hint, getSplashCheckBox()), "skip, growx");
    }

    public String getHelpKey() {
        return stepKey;
    }
}
