/*
 * Base class for the JRE download wizard's pages. It gives each page typed access to its parent
 * wizard and a shared help id, asks the user to confirm before cancelling, and hides the step's
 * extra component.
 */
package com.install4j.gui.jredownload;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.wizard.WizardStep;
import com.install4j.Install4JGui;
import com.install4j.api.Util;

public abstract class JreDownloadStep extends WizardStep {
    private static final String PAGE_ID = "install4j.jreDownload";

    public JreDownloadStep(JreDownloadWizard jreDownloadWizard, String title) {
        super(jreDownloadWizard, title);
    }

    public JreDownloadWizard getWizard() {
        return (JreDownloadWizard) getParentWizard();
    }

    protected void onCancel() {
        // Cancels only if the user answers YES. Any other answer leaves the wizard open.
        if (Install4JGui.showOptionDialog(getDialogParent(), "Confirm cancel", "Do you really want to quit the JRE download wizard?", MessageOption.YES, MessageOption.NO, 3) == MessageOption.YES) {
            if (Util.isMacOS()) {
                try {
                    // On macOS the thread pauses 300 ms between the dialog closing and the cancel.
                    // An interrupt just ends the pause early.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            super.onCancel();
        }
    }

    public String getHelpId() {
        return PAGE_ID;
    }

    protected void setupComponents() {
        super.setupComponents();
        extraComponent.setVisible(false);
    }
}
