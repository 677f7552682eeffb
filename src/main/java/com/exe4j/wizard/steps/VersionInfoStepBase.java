package com.exe4j.wizard.steps;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.config.parts.VersionInfo;
import com.exe4j.wizard.ConfigWizard;

import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the version information resource of a Windows executable: the file version, the
 * file description and the copyright. Subclasses add fields in {@link #buildContent(JPanel)} and
 * call {@link #initialize()} from their constructor.
 */
public class VersionInfoStepBase extends WizardStep {
    /** Four numbers separated by spaces, commas or dots, such as "1.2.0.0". */
    private static final Pattern FILE_VERSION_PATTERN = Pattern.compile("\\d+([ ,.]+\\d+){3}");

    private JCheckBox generateCheckBox;
    private JTextField fileVersionField;
    private JTextField fileDescriptionField;
    private JTextField copyrightField;

    public VersionInfoStepBase(ConfigWizard wizard, String name) {
        super(wizard, name);
    }

    @Override
    protected String getTitle() {
        return "Configure the version info resource";
    }

    /**
     * Returns the hint below the file version field.
     */
    protected String getVersionHint() {
        return "The file version must consist of 4 numbers separated by spaces, commas or dots.\n";
    }

    /**
     * Returns true if version information is generated.
     */
    protected boolean isVersionInfoEnabled() {
        return generateCheckBox.isSelected();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        generateCheckBox = new JCheckBox("Generate version information");
        fileVersionField = new JTextField();
        fileDescriptionField = new JTextField();
        copyrightField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        generateCheckBox.addActionListener(e -> refreshState());
    }

    @Override
    protected JPanel buildContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        panel.add(generateCheckBox, "spanx, wrap para");
        addField(fileVersionField, "File version: ", panel);
        panel.add(SectionPanels.bindEnabled(new DescriptionTextArea(getVersionHint()), fileVersionField), "newline, skip, growx");
        addField(fileDescriptionField, "File description: ", panel);
        addField(copyrightField, "Legal copyright: ", panel);
        buildContent(panel);
        return panel;
    }

    /**
     * Adds the rows of subclasses below the fields of the step; each row starts with "newline".
     */
    protected void buildContent(JPanel panel) {
    }

    /**
     * Adds a row with the label and the field, which is enabled with the version information.
     */
    protected void addField(JTextField field, String label, JPanel panel) {
        panel.add(SectionPanels.bindEnabled(new JLabel(label), field), "newline, gapleft " + gapLeft);
        panel.add(getVariableSupport().withVariableButton(field), "growx");
    }

    /**
     * Enables the fields for the state of the check box.
     */
    protected void refreshState() {
        boolean enabled = isVersionInfoEnabled();
        fileVersionField.setEnabled(enabled);
        fileDescriptionField.setEnabled(enabled);
        copyrightField.setEnabled(enabled);
    }

    /**
     * Returns true if the field is empty or holds a file version; otherwise tells the user that
     * the value named by the description is not valid.
     */
    protected boolean validateField(JTextField field, String fieldDescription) {
        String value = field.getText().trim();
        if (value.isEmpty() || FILE_VERSION_PATTERN.matcher(value).matches()) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "The " + fieldDescription + " is not valid. " + getVersionHint(), "Invalid input", JOptionPane.WARNING_MESSAGE);
        field.requestFocusInWindow();
        return false;
    }

    @Override
    public boolean validateStep() {
        return !isVersionInfoEnabled() || validateField(fileVersionField, "file version");
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        if (getExeConfig() == null) {
            return;
        }
        VersionInfo versionInfo = getExeConfig().getVersionInfo();
        generateCheckBox.setSelected(versionInfo.isGenerate());
        fileVersionField.setText(versionInfo.getFileVersion(false));
        fileDescriptionField.setText(versionInfo.getFileDescription(false));
        copyrightField.setText(versionInfo.getLegalCopyright(false));
        refreshState();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        VersionInfo versionInfo = getExeConfig().getVersionInfo();
        versionInfo.setGenerate(generateCheckBox.isSelected());
        versionInfo.setFileVersion(fileVersionField.getText().trim());
        versionInfo.setFileDescription(fileDescriptionField.getText().trim());
        versionInfo.setLegalCopyright(copyrightField.getText().trim());
    }
}
