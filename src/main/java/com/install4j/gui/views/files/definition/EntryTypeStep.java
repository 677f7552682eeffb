/*
 * A wizard page that picks the kind of file entry, with one radio button and description for each
 * EntryType. currentType holds the last accepted choice: it starts as DIRECTORY, and
 * loadFromConfig sets it from the class of an existing entry. Each click goes through changeType.
 * For an entry that is not new, changeType asks before switching and resets the wizard, or puts
 * the old button back if the user declines. updateButtons enables the buttons only for new
 * entries.
 */
package com.install4j.gui.views.files.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioButtonGroup;
import com.ejt.framework.gui.MessageOption;
import com.install4j.Install4JGui;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryType;
import com.install4j.gui.views.fileentry.EntryWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EntryTypeStep extends AbstractEntryPage {
    private static final String PAGE_CLASS_NAME = EntryTypeStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.wizard";

    private EnumRadioButtonGroup<EntryType> typeSelector;
    /**
     * Can differ briefly from the radio selection while a change waits for confirmation;
     * changeType brings the two back in line.
     */
    private EntryType currentType = EntryType.DIRECTORY;

    public EntryTypeStep(EntryWizard wizard) {
        super(wizard, PAGE_CLASS_NAME);
        init();
    }

    @Override
    public boolean canProceed() {
        // The page sets no condition before moving on.
        return true;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        FileAttributesConfig entry = getWizard().getEntry();
        // A new entry (null) starts as a directory; an existing entry's type comes from its
        // concrete config class.
        currentType = entry == null ? EntryType.DIRECTORY : EntryType.fromEntryClass(entry.getClass());
        typeSelector.setSelected(currentType);
    }

    public EntryType getType() {
        return currentType;
    }

    @Override
    public void updateButtons() {
        // Only a new entry may switch type, so the whole group is disabled while editing an
        // existing one.
        typeSelector.setEnabled(getWizard().isNew());
        super.updateButtons();
    }

    @Override
    protected String getHeaderText() {
        return "Select type of entry";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        typeSelector = new EnumRadioButtonGroup<EntryType>(EntryType.values());
        // This page shows its own descriptions, so the inherited help label is hidden.
        helpLabel.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        typeSelector.addActionListener(e -> changeType(typeSelector.getSelected()));
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionTextArea("You can add single files or directories to the distribution tree. Please select the desired type of the entry:"), "growx, wrap unrel");
        for (EntryType entryType : EntryType.values()) {
            // Each button starts a new row with an unrelated gap, and its description sits below
            // it, indented by indentGap.
            panel.add(typeSelector.getButton(entryType), "newline unrel");
            panel.add(new DescriptionTextArea(entryType.getDescription()), "growx, gapleft " + indentGap);
        }
        return panel;
    }

    private void changeType(final EntryType newType) {
        // Clicking the type that is already selected does nothing, so no dialog appears.
        if (newType == currentType) {
            return;
        }
        // A new entry switches freely. An existing one needs confirmation because reset throws
        // away what the following steps hold.
        boolean ask = !getWizard().isNew();
        if (!ask || Install4JGui.showConfirmation(
                getDialogParent(), "Confirm reset", "Changing the type will delete all information in the following steps. Continue?",
                MessageOption.YES, MessageOption.NO, 3).isYes()) {
            currentType = newType;
            if (ask) {
                getWizard().reset();
            }
        } else {
            // On "No", the radio selection goes back to currentType so the buttons match the
            // stored state.
            typeSelector.setSelected(currentType);
        }
    }
}
