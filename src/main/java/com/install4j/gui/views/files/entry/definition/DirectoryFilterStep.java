/*
 * Lets the user edit the entry's excluded suffixes as one line of space-separated text.
 * loadFromConfig copies the stored text into the field, and saveToConfig writes it back trimmed,
 * with no further parsing or validation on this page.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard with the suffixes of files that are left out of the directory contents.
 */
public class DirectoryFilterStep extends AbstractEntryPage {
    private static final String STEP_ID = DirectoryFilterStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.filter";

    private JTextField suffixesField;

    public DirectoryFilterStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Excluded suffixes";
    }

    @Override
    protected String getHeaderText() {
        return "Configure the suffixes of files that are not added";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        suffixesField = new JTextField();
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionTextArea("Files whose names end with one of these suffixes are not added, in any subdirectory. Separate the suffixes with spaces, for example \".bak ~ .tmp\"."), "growx");
        panel.add(new JLabel("Excluded suffixes:"), "gaptop para");
        panel.add(suffixesField, "growx");
        return panel;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        DirectoryEntry entry = (DirectoryEntry)getWizard().getEntry();
        // Without an entry the field starts empty rather than keeping text from an earlier entry.
        suffixesField.setText(entry == null ? "" : entry.getExcludedSuffixes(false));
    }

    @Override
    public void saveToConfig() {
        // Only surrounding spaces are trimmed from the stored text. The spaces between suffixes
        // are kept as separators.
        super.saveToConfig();
        ((DirectoryEntry)getWizard().getEntry()).setExcludedSuffixes(suffixesField.getText().trim());
    }
}
