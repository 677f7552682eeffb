/*
 * Edits where a directory entry's contents go in the distribution tree, and the Unix modes for its
 * files and directories. The contents go either straight into the selected directory or into a
 * named subdirectory of it. The radio buttons toggle the subdirectory field, and each edit of the
 * three text fields calls updateButtons so that canProceed is checked again. canProceed needs a
 * subdirectory name only when that option is chosen, plus two valid three-digit octal modes.
 * saveToConfig then writes all four values to the entry.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.LocationType;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard on which the place of the directory contents in the distribution tree
 * and their Unix modes are configured.
 */
public class DirectorySettingsStep extends AbstractEntryPage {
    private static final String STEP_ID = DirectorySettingsStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.directorySettings";

    /**
     * An octal Unix mode with three digits, such as 644.
     */
    private static final Pattern MODE_PATTERN = Pattern.compile("[0-7]{3}");

    private JRadioButton directRadio;
    private JRadioButton subdirRadio;
    private JTextField subdirField;
    private JTextField fileModeField;
    private JTextField dirModeField;

    public DirectorySettingsStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Configure directory";
    }

    @Override
    protected String getHeaderText() {
        return "Configure where the contents are placed and which modes they get";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        directRadio = new JRadioButton("Add the contents to the selected directory");
        subdirRadio = new JRadioButton("Add the contents to this subdirectory of the selected directory:");
        // The group lets only one of the two options be selected.
        ButtonGroup group = new ButtonGroup();
        group.add(directRadio);
        group.add(subdirRadio);
        subdirField = new JTextField();
        fileModeField = new JTextField(5);
        dirModeField = new JTextField(5);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[][][]para[][][]"));
        panel.add(directRadio, "spanx");
        panel.add(subdirRadio, "spanx");
        // Indented under its radio button.
        panel.add(createFieldChooser(subdirField), "spanx, growx, gapleft " + indentGap);
        panel.add(new JLabel("Unix file mode:"));
        panel.add(fileModeField);
        panel.add(new JLabel("Unix directory mode:"));
        panel.add(dirModeField);
        panel.add(new DescriptionTextArea("The modes are octal Unix modes, such as 644 for files and 755 for directories."), "spanx, growx");
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        directRadio.addActionListener(e -> updateEnabledState());
        subdirRadio.addActionListener(e -> updateEnabledState());
        // An edit keeps this page and only updates Next and Finish.
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtons();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtons();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtons();
            }
        };
        subdirField.getDocument().addDocumentListener(documentListener);
        fileModeField.getDocument().addDocumentListener(documentListener);
        dirModeField.getDocument().addDocumentListener(documentListener);
    }

    private void updateEnabledState() {
        // The field can be edited only while the subdirectory option is selected. updateButtons
        // follows because switching options can change canProceed.
        subdirField.setEnabled(subdirRadio.isSelected());
        updateButtons();
    }

    @Override
    public boolean canProceed() {
        // With the direct option any subdirectory text is ignored; with the subdirectory option
        // the name must not be blank. For example, subdirectory "lib" with "644" and "755" can
        // proceed, while the same with an empty name cannot.
        return (!subdirRadio.isSelected() || !subdirField.getText().trim().isEmpty())
                && MODE_PATTERN.matcher(fileModeField.getText().trim()).matches()
                && MODE_PATTERN.matcher(dirModeField.getText().trim()).matches();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        DirectoryEntry entry = getEntry();
        // A null entry and any location type other than SUBDIR both select the direct option.
        boolean subdir = entry != null && entry.getLocationType() == LocationType.SUBDIR;
        subdirRadio.setSelected(subdir);
        directRadio.setSelected(!subdir);
        subdirField.setText(entry == null ? "" : entry.getSubdirectory(false));
        // Without an entry the modes start from the project's default file and directory modes.
        fileModeField.setText(entry == null ? getGuiContext().currentConfig().getComponentsConfig().getDefaultFileMode() : entry.getFileMode());
        dirModeField.setText(entry == null ? getGuiContext().currentConfig().getComponentsConfig().getDefaultDirMode() : entry.getDirMode());
        // This is set here because setSelected on a radio button fires no action event, so
        // updateEnabledState does not run.
        subdirField.setEnabled(subdir);
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        DirectoryEntry entry = getEntry();
        // The direct option is stored as whichever other location type getDirectLocationType
        // finds.
        entry.setLocationType(subdirRadio.isSelected() ? LocationType.SUBDIR : getDirectLocationType());
        // The subdirectory text is stored with either option, so loadFromConfig shows it again if
        // the user switches back later.
        entry.setSubdirectory(subdirField.getText().trim());
        entry.setFileMode(fileModeField.getText().trim());
        entry.setDirMode(dirModeField.getText().trim());
    }

    /**
     * The location type that adds the contents directly, without a subdirectory.
     */
    private static LocationType getDirectLocationType() {
        // Returns the first constant in declaration order that is not SUBDIR. It falls back to
        // SUBDIR only if SUBDIR were the sole constant.
        for (LocationType type : LocationType.values()) {
            if (type != LocationType.SUBDIR) {
                return type;
            }
        }
        return LocationType.SUBDIR;
    }

    private DirectoryEntry getEntry() {
        return (DirectoryEntry)getWizard().getEntry();
    }
}
