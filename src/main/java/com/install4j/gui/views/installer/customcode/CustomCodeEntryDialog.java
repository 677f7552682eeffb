/*
 * Dialog for defining one custom code entry. It is built from the step's GUI context and current
 * configuration, and offers every EntryType constant as a choice in declaration order. It has a
 * fixed width of 550 and is identified by its own dialog key.
 */
package com.install4j.gui.views.installer.customcode;

import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryTypeDescriptor;
import com.install4j.gui.views.installer.CustomCodeStep;

import java.util.Arrays;
import java.util.List;

public class CustomCodeEntryDialog extends EntryDialog {
    private static final String DIALOG_KEY = "install4j.steps.installer.dialogs.customCodeEntry";
    private static final int DIALOG_WIDTH = 550;

    public CustomCodeEntryDialog(CustomCodeStep step) {
        super(step.getGuiContext(), step, step.getGuiContext().currentConfig());
        setupDialog();
    }

    @Override
    protected List<? extends EntryTypeDescriptor> getEntryTypes() {
        return Arrays.asList(EntryType.values());
    }

    @Override
    protected String getDialogTitle() {
        return "Define Custom Code Entry";
    }

    @Override
    protected int getDialogWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected String getDialogId() {
        return DIALOG_KEY;
    }
}
