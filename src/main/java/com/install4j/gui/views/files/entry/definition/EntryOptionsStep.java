/*
 * Edits the overwrite mode, uninstall mode and shared flag through the FileAttributesConfig type
 * rather than a concrete entry class, so the same page serves file and directory entries.
 * loadFromConfig copies the three values from the wizard's entry into the controls, and
 * saveToConfig copies them back.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;
import com.install4j.gui.views.fileentry.OverwriteModeComboBox;
import com.install4j.gui.views.fileentry.UninstallModeComboBox;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Last page of the entry wizard for every kind of entry: how existing files are overwritten, when
 * the files are uninstalled and whether they are shared with other applications.
 */
public class EntryOptionsStep extends AbstractEntryPage {
    /**
     * Public, unlike the other pages' identifiers, so code outside this class can refer to this
     * page.
     */
    public static final String STEP_ID = EntryOptionsStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.options";

    private OverwriteModeComboBox overwriteModeCombo;
    private UninstallModeComboBox uninstallModeCombo;
    private JCheckBox sharedCheckBox;

    public EntryOptionsStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Installation options";
    }

    @Override
    protected String getHeaderText() {
        return "Configure how the files are installed and uninstalled";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // loadFromConfig sets these with setSelectedItem, and saveToConfig reads them back through
        // getSelectedMode.
        overwriteModeCombo = new OverwriteModeComboBox();
        uninstallModeCombo = new UninstallModeComboBox();
        sharedCheckBox = new JCheckBox("Shared files");
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[]rel[]para[][]"));
        panel.add(new JLabel("Overwrite policy:"));
        panel.add(overwriteModeCombo);
        panel.add(new JLabel("Uninstall policy:"));
        panel.add(uninstallModeCombo);
        panel.add(sharedCheckBox, "spanx");
        panel.add(new DescriptionTextArea("Shared files are used by several applications. On Windows, they are counted in the registry and only uninstalled when no application uses them anymore."), "spanx, growx");
        return panel;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        FileAttributesConfig entry = getWizard().getEntry();
        // With no entry the controls keep their current state and are not reset.
        if (entry != null) {
            overwriteModeCombo.setSelectedItem(entry.getOverwriteMode());
            uninstallModeCombo.setSelectedItem(entry.getUninstallMode());
            sharedCheckBox.setSelected(entry.isShared());
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        // Each value is written as the control holds it, with no validation on this page.
        FileAttributesConfig entry = getWizard().getEntry();
        entry.setOverwriteMode(overwriteModeCombo.getSelectedMode());
        entry.setUninstallMode(uninstallModeCombo.getSelectedMode());
        entry.setShared(sharedCheckBox.isSelected());
    }
}
