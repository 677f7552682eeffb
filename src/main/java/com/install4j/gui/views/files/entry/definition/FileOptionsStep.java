/*
 * Edits the Unix file mode of an entry. Every change of the text field, and Enter in it, calls
 * updateButtons so that canProceed checks the mode against MODE_PATTERN again. loadFromConfig
 * shows the entry's mode or the project default. saveToConfig writes the mode back only when it is
 * valid.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard with the Unix mode of files that are added one by one.
 */
public class FileOptionsStep extends AbstractEntryPage {
    private static final String STEP_ID = FileOptionsStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.fileOptions";

    /**
     * An octal Unix mode with three digits, such as 644.
     */
    private static final Pattern MODE_PATTERN = Pattern.compile("[0-7]{3}");

    private JTextField fileModeField;

    public FileOptionsStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "File options";
    }

    @Override
    protected String getHeaderText() {
        return "Configure the Unix mode of the files";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        fileModeField = new JTextField(5);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
        panel.add(new JLabel("Unix file mode:"));
        panel.add(fileModeField);
        panel.add(new DescriptionTextArea("The mode is an octal Unix mode, such as 644 for files that are not executable and 755 for executable files."), "spanx, growx");
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Enter in the field fires an action event, so updateButtons runs then as well as on every
        // document change below.
        fileModeField.addActionListener(e -> updateButtons());
        fileModeField.getDocument().addDocumentListener(new DocumentListener() {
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
        });
    }

    @Override
    public boolean canProceed() {
        // Proceeding is blocked until the trimmed text is exactly three octal digits.
        return MODE_PATTERN.matcher(fileModeField.getText().trim()).matches();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        FileAttributesConfig entry = getWizard().getEntry();
        // A null entry shows the default file mode from the project's components configuration.
        String mode = entry != null ? entry.getFileMode() : getGuiContext().currentConfig().getComponentsConfig().getDefaultFileMode();
        fileModeField.setText(mode);
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        String mode = fileModeField.getText().trim();
        // An invalid mode such as "79" is not stored, and the entry keeps the mode it had, for
        // example "644".
        if (MODE_PATTERN.matcher(mode).matches()) {
            getWizard().getEntry().setFileMode(mode);
        }
    }
}
