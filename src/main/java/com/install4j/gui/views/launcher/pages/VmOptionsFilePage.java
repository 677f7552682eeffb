/*
 * Edits the vmoptions settings of the wizard's launcher: a mode chosen from three radio buttons,
 * text for the content mode, an overwrite policy and a three-digit Unix file mode. The mode
 * buttons drive the enabled states, so the text area works only in content mode and the other two
 * fields work whenever a file is generated. loadFromConfig and saveToConfig move values between
 * the widgets and the launcher's vmoptions config, and both do nothing while the wizard has no
 * launcher. validateInput checks the file mode only when the mode is not NONE.
 */
package com.install4j.gui.views.launcher.pages;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.Install4JGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsConfig;
import com.install4j.config.launcher.VmOptionsMode;
import com.install4j.gui.views.fileentry.OverwriteModeComboBox;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Launcher wizard page for the .vmoptions file that is installed next to the launcher, in which
 * users can add VM parameters.
 */
public class VmOptionsFilePage extends WizardPage {
    private static final String CLASS_NAME = VmOptionsFilePage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.vmOptionsFile";

    /**
     * An octal Unix mode with three digits, such as 644.
     */
    private static final Pattern MODE_PATTERN = Pattern.compile("[0-7]{3}");

    private EnumRadioGroup<VmOptionsMode> modeSelector;
    private JTextArea contentArea;
    private OverwriteModeComboBox overwriteModeCombo;
    private JTextField fileModeField;

    public VmOptionsFilePage(LauncherWizard wizard) {
        super(wizard, CLASS_NAME);
        init();
    }

    @Override
    protected String getTitle() {
        return "Configure the .vmoptions file";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        modeSelector = new EnumRadioGroup<>(VmOptionsMode.values());
        contentArea = new JTextArea(8, 40);
        overwriteModeCombo = new OverwriteModeComboBox();
        fileModeField = new JTextField(5);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Every click on a mode button recomputes which fields are enabled.
        modeSelector.addActionListener(e -> updateEnabledState());
    }

    @Override
    protected JPanel buildContent() {
        // Two columns hold labels and growing fields. The description and the radio buttons span
        // both columns, and the row with the text area takes the extra height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[]para[][][][grow]para[][]"));
        panel.add(new DescriptionTextArea("A .vmoptions file next to the launcher lets users add VM parameters, one per line, without changing the launcher."), "spanx, growx");
        panel.add(modeSelector.getButton(VmOptionsMode.NONE), "spanx");
        panel.add(modeSelector.getButton(VmOptionsMode.TEMPLATE), "spanx");
        panel.add(modeSelector.getButton(VmOptionsMode.CONTENT), "spanx");
        panel.add(new JScrollPane(contentArea), "spanx, grow");
        panel.add(new JLabel("Overwrite policy:"));
        panel.add(overwriteModeCombo);
        panel.add(new JLabel("Unix file mode:"));
        panel.add(fileModeField);
        return panel;
    }

    private void updateEnabledState() {
        // Template and content both count as generating a file, so the overwrite policy and file
        // mode apply to both modes, while the text applies only to content.
        boolean generated = !modeSelector.isSelected(VmOptionsMode.NONE);
        contentArea.setEnabled(modeSelector.isSelected(VmOptionsMode.CONTENT));
        overwriteModeCombo.setEnabled(generated);
        fileModeField.setEnabled(generated);
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        VmOptionsConfig vmOptions = getVmOptions();
        if (vmOptions != null) {
            modeSelector.setSelected(vmOptions.getMode());
            contentArea.setText(vmOptions.getContent(false));
            overwriteModeCombo.setSelectedItem(vmOptions.getOverwriteMode());
            fileModeField.setText(vmOptions.getFileMode());
            // The enabled states follow the loaded mode here, just as they follow the user's
            // clicks through the listener.
            updateEnabledState();
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        VmOptionsConfig vmOptions = getVmOptions();
        if (vmOptions != null) {
            vmOptions.setMode(modeSelector.getSelected());
            // The text is saved even when another mode is selected.
            vmOptions.setContent(contentArea.getText());
            vmOptions.setOverwriteMode(overwriteModeCombo.getSelectedMode());
            // Trimmed the same way validateInput checks it, so " 644 " is saved as "644".
            vmOptions.setFileMode(fileModeField.getText().trim());
        }
    }

    @Override
    public boolean validateInput() {
        // When no file is generated the file mode is not checked at all, even if it is empty or
        // malformed.
        if (modeSelector.isSelected(VmOptionsMode.NONE)) {
            return true;
        }
        // The empty check runs first, so an empty field gets its own message before the pattern is
        // tried.
        if (!checkNotEmpty("vmOptionsFile", fileModeField, "Unix file mode")) {
            return false;
        }
        // matches requires the whole trimmed text to fit, so "644" passes while "0644" (four
        // digits) and "648" (8 is not octal) fail.
        if (!MODE_PATTERN.matcher(fileModeField.getText().trim()).matches()) {
            Install4JGui.showMessage(fileModeField, "The Unix file mode must have three octal digits, such as 644.", null, JOptionPane.WARNING_MESSAGE);
            fileModeField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns null while the wizard has no launcher.
     */
    private VmOptionsConfig getVmOptions() {
        LauncherConfig launcher = ((LauncherWizard)getOwnerWizard()).getLauncher();
        return launcher == null ? null : launcher.getVmoptionsFile();
    }
}
