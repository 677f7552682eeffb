/*
 * Edits whether the standard output and standard error of the executable go to files, with a check
 * box, a file field and a mode combo box for each stream. loadFromConfig copies the executable
 * settings into the controls, and saveToConfig writes them back with the file names trimmed.
 * validateStep requires a file for each stream whose check box is selected. addRedirection builds
 * the same rows for both streams.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.TypedComboBox;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.RedirectMode;
import com.exe4j.wizard.ConfigWizard;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step for redirecting the standard output and the standard error of the executable to
 * files.
 */
public class RedirectionStepBase extends WizardStep {
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;
    private TypedComboBox<RedirectMode> stdoutModeComboBox;
    private JCheckBox stderrCheckBox;
    private JTextField stderrField;
    private TypedComboBox<RedirectMode> stderrModeComboBox;

    public RedirectionStepBase(ConfigWizard wizard) {
        super(wizard, RedirectionStepBase.class.getName());
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Configure output redirection";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        stdoutCheckBox = new JCheckBox("Redirect stdout");
        // Each control is passed to SectionPanels.bindEnabled together with its stream's check
        // box, and the returned control is stored in the field.
        stdoutField = SectionPanels.bindEnabled(new JTextField(), stdoutCheckBox);
        // The combo box offers every RedirectMode value.
        stdoutModeComboBox = SectionPanels.bindEnabled(new TypedComboBox<>(RedirectMode.values()), stdoutCheckBox);
        stderrCheckBox = new JCheckBox("Redirect stderr");
        stderrField = SectionPanels.bindEnabled(new JTextField(), stderrCheckBox);
        stderrModeComboBox = SectionPanels.bindEnabled(new TypedComboBox<>(RedirectMode.values()), stderrCheckBox);
    }

    @Override
    protected JPanel buildContent() {
        // With two columns and wrap 2, each stream takes a check box row spanning both columns,
        // then a File row and a Mode row, with a paragraph gap between the two streams.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[][][]para[][][]"));
        addRedirection(panel, stdoutCheckBox, stdoutField, stdoutModeComboBox);
        addRedirection(panel, stderrCheckBox, stderrField, stderrModeComboBox);
        return panel;
    }

    private void addRedirection(JPanel panel, JCheckBox checkBox, JTextField field, TypedComboBox<RedirectMode> modeComboBox) {
        // spanx lets the check box fill its row, so the File label that follows starts in the
        // first column.
        panel.add(checkBox, "spanx");
        // The labels are indented by gapLeft and created here, bound to the check box; the step
        // keeps no field for them.
        panel.add(SectionPanels.bindEnabled(new JLabel("File:"), checkBox), "gapleft " + gapLeft);
        // The field is added inside the variable support's wrapper, so the wrapper takes the
        // growing column.
        panel.add(getVariableSupport().withVariableButton(field), "growx");
        panel.add(SectionPanels.bindEnabled(new JLabel("Mode:"), checkBox), "gapleft " + gapLeft);
        panel.add(modeComboBox);
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        if (getExeConfig() == null) {
            return;
        }
        ExecutableSettings settings = getExeConfig().getExecutable();
        stdoutCheckBox.setSelected(settings.isRedirectStdout());
        stdoutField.setText(settings.getStdoutFile(false));
        stdoutModeComboBox.setSelectedValue(settings.getStdoutMode());
        stderrCheckBox.setSelected(settings.isRedirectStderr());
        stderrField.setText(settings.getStderrFile(false));
        stderrModeComboBox.setSelectedValue(settings.getStderrMode());
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        ExecutableSettings settings = getExeConfig().getExecutable();
        settings.setRedirectStdout(stdoutCheckBox.isSelected());
        // Trimmed, so leading and trailing spaces of the file names are not stored.
        settings.setStdoutFile(stdoutField.getText().trim());
        settings.setStdoutMode(stdoutModeComboBox.getSelectedValue());
        settings.setRedirectStderr(stderrCheckBox.isSelected());
        settings.setStderrFile(stderrField.getText().trim());
        settings.setStderrMode(stderrModeComboBox.getSelectedValue());
    }

    /**
     * A redirected stream needs a file.
     */
    @Override
    public boolean validateStep() {
        // && short-circuits, so when the stdout check fails, the stderr check is not run; a stream
        // whose check box is cleared passes without a file.
        return (!stdoutCheckBox.isSelected() || checkNotEmpty(ConfigWizard.REDIRECTION_STEP, stdoutField, "file for stdout")) &&
               (!stderrCheckBox.isSelected() || checkNotEmpty(ConfigWizard.REDIRECTION_STEP, stderrField, "file for stderr"));
    }
}
