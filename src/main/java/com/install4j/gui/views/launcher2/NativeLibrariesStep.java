/*
 * Wizard step for native library directories that adds a directory by showing a
 * NativeLibrariesPanel dialog and passing the chosen entry's path to the inherited addEntry.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.wizard.steps.NativeLibrariesStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;

public class NativeLibrariesStep extends NativeLibrariesStepBase {
    private static final String stepKey = "install4j.steps.launcher.wizard.native";

    private NativeLibrariesPanel nativeLibsPanel;

    public NativeLibrariesStep(LauncherWizard ownerWizard) {
        super(ownerWizard);
    }

    public String getHelpKey() {
        return stepKey;
    }

    protected boolean applySelection() {
        // The dialog is created on first use and reused on later calls.
        if (nativeLibsPanel == null) {
            nativeLibsPanel = new NativeLibrariesPanel(getOwnerDialog(), this);
        }
        // A null result adds nothing; the method returns true whether or not an entry was added.
        CustomCodeEntry entry = (CustomCodeEntry) nativeLibsPanel.showDialog();
        if (entry != null) {
            addEntry(new File(entry.getPath(false)));
        }
        return true;
    }
}
