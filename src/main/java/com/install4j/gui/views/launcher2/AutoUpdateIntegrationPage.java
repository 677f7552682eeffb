/*
 * Edits how a launcher handles update installers that were downloaded earlier: a checkbox turns on
 * running them at startup, a combo picks the execution mode, and a text field holds the progress
 * dialog message. loadFromConfig copies the LauncherConfig values into these controls, and
 * saveToConfig writes them back. The message field is enabled only when the checkbox is selected
 * and the mode is UNATTENDED_WITH_PROGRESS. That state is recomputed after loading and on every
 * change of either control. validateInput demands a message under exactly the same condition, so a
 * disabled field is never required.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.LayoutConstants;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.TypedComboBox;
import com.ejt.framework.gui.text.ExtendedTextField;
import com.exe4j.config.LauncherType;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;
import com.install4j.runtime.beans.applications.ExecutionMode;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateIntegrationPage extends WizardPage {
    private static final String CLASS_NAME = AutoUpdateIntegrationPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.autoUpdateIntegration";

    private JCheckBox autoUpdateCheckBox;

    private TypedComboBox<ExecutionMode> executionModeCombo;
    private JTextField progressMessageField;

    public AutoUpdateIntegrationPage(LauncherWizard w) {
        super(w, CLASS_NAME);
        init();
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    public LauncherWizard getWizard() {
        return (LauncherWizard) getOwnerWizard();
    }

    @Override
    protected String getTitle() {
        return "Auto-update integration";
    }

    @Override
    public void updateEnabled() {
        // Only GUI launchers may use the checkbox. For any other type it is disabled but keeps its
        // selected state, and saveToConfig still writes that state.
        boolean isGUI = getExeConfig().getExecutable().getLauncherType() == LauncherType.GUI;
        autoUpdateCheckBox.setEnabled(isGUI);
        super.updateEnabled();
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();

        LauncherConfig config = getConfig();
        // Without a launcher the controls keep the values they were created with.
        if (config == null) return;

        autoUpdateCheckBox.setSelected(config.isCheckUpdater());
        executionModeCombo.setSelectedValue(config.getUpdateExecutionMode());
        progressMessageField.setText(config.getUnattendedUpdateTitle(false));

        // JCheckBox.setSelected fires no action event, so the listeners set in addListeners do not
        // run for this programmatic load and the field state must be refreshed here.
        updateProgressMessageState();
    }

    private LauncherConfig getConfig() {
        return getWizard().getLauncher();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();

        LauncherConfig config = getConfig();
        // Unlike loadFromConfig, this path has no null guard, so a launcher must exist when the
        // page is saved.
        config.setCheckUpdater(autoUpdateCheckBox.isSelected());
        config.setUpdateExecutionMode(executionModeCombo.getSelectedValue());
        // The message is stored trimmed, so a message of only blanks is saved as an empty string.
        config.setUnattendedUpdateTitle(progressMessageField.getText().trim());
    }

    /**
     * The checks short-circuit left to right. With the checkbox cleared, the result is true
     * without looking further. With it selected but a different mode chosen, the result is still
     * true. Only when both hold does checkNotEmpty run, under the key "autoUpdateIntegration", and
     * decide the result.
     */
    @Override
    public boolean validateInput() {
        // A progress message is required only for UNATTENDED_WITH_PROGRESS. This check looks at
        // the mode and at the checkbox.
        return !autoUpdateCheckBox.isSelected() ||
            executionModeCombo.getSelectedValue() != ExecutionMode.UNATTENDED_WITH_PROGRESS ||
            checkNotEmpty("autoUpdateIntegration", progressMessageField, "progress dialog message");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        autoUpdateCheckBox = new JCheckBox("Execute downloaded update installers at startup (GUI launchers only)");
        executionModeCombo = new TypedComboBox<>(ExecutionMode.values());
        progressMessageField = new ExtendedTextField();
        progressMessageField.putClientProperty("showI18nVariables", Boolean.TRUE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Both controls that feed the enable condition of the message field trigger a recompute,
        // so the field follows whichever one changes.
        executionModeCombo.addSelectionListener(event -> updateProgressMessageState());
        autoUpdateCheckBox.addActionListener(e -> updateProgressMessageState());
    }

    @Override
    protected JPanel buildContent() {
        // Two columns with "wrap" start a new row after every two cells, which pairs each label
        // with its control. "hidemode 3" gives hidden components no space.
        JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3, wrap", "[][grow]"));

        panel.add(new HtmlLabel("A background downloader " +
                "application can be configured on the <b>Installer->Screens &amp; Actions</b> step.<br><br>" +
                " When an update installer was downloaded, it can be executed programatically through the install4j API by " +
                "calling <tt>UpdateChecker.executeScheduledUpdate</tt>.<br><br>GUI launchers can process such pending updates " +
                "automatically at startup."), "spanx, growx, wrap para");

        panel.add(autoUpdateCheckBox, "spanx");

        // The mode label and combo are bound to the checkbox, while the message label below is
        // bound to the text field, so that label follows the combined state that
        // updateProgressMessageState sets.
        panel.add(SectionPanels.bindEnabled(new JLabel("Execution mode for the installer:"), autoUpdateCheckBox), "gapleft" + LayoutConstants.INDENT);
        panel.add(SectionPanels.bindEnabled(executionModeCombo, autoUpdateCheckBox));

        panel.add(SectionPanels.bindEnabled(new JLabel("Message for progress dialog:"), progressMessageField), "gapleft" + LayoutConstants.INDENT);
        // use variables dialog
        panel.add(getVariableSupport().withVariableButton(progressMessageField), "growx");
        return panel;
    }

    /**
     * For example, with the checkbox selected and mode UNATTENDED_WITH_PROGRESS the field is
     * enabled. Clear the checkbox or pick any other mode and it is disabled.
     */
    private void updateProgressMessageState() {
        progressMessageField.setEnabled(autoUpdateCheckBox.isSelected() && executionModeCombo.getSelectedValue() == ExecutionMode.UNATTENDED_WITH_PROGRESS);
    }
}
