/*
 * Edits two manifest options of the wizard's Windows launcher, the execution level and the DPI
 * awareness, each through a combo box that lists every value of its enum. loadFromConfig selects
 * the values stored in the launcher's executable info and saveToConfig writes the selections back.
 * Both skip the work while the wizard has no launcher.
 */
package com.install4j.gui.views.launcher.pages;

import com.ejt.framework.gui.DescriptionTextArea;
import com.exe4j.config.DpiAwareness;
import com.exe4j.config.ExecutableInfo;
import com.exe4j.config.ExecutionLevel;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Launcher wizard page with the options of the manifest of a Windows launcher: the execution
 * level that Windows grants and the DPI awareness.
 */
public class WindowsManifestPage extends WizardPage {
    private static final String CLASS_NAME = WindowsManifestPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.manifest";

    private JComboBox<ExecutionLevel> executionLevelCombo;
    private JComboBox<DpiAwareness> dpiAwarenessCombo;

    public WindowsManifestPage(LauncherWizard wizard) {
        super(wizard, CLASS_NAME);
        init();
    }

    @Override
    protected String getTitle() {
        return "Configure Windows manifest options";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Every enum constant is offered, in declaration order.
        executionLevelCombo = new JComboBox<>(ExecutionLevel.values());
        dpiAwarenessCombo = new JComboBox<>(DpiAwareness.values());
    }

    @Override
    protected JPanel buildContent() {
        // The description spans both columns and is followed by two rows, each pairing a label
        // with its combo box.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[]para[][]"));
        panel.add(new DescriptionTextArea("The manifest tells Windows with which privileges the launcher is started and whether it scales its user interface for high-resolution screens itself."), "spanx, growx");
        panel.add(new JLabel("Execution level:"));
        panel.add(executionLevelCombo);
        panel.add(new JLabel("DPI awareness:"));
        panel.add(dpiAwarenessCombo);
        return panel;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        ExecutableInfo info = getExecutableInfo();
        if (info != null) {
            // The combo items are the enum constants themselves, so a stored value selects its
            // matching entry.
            executionLevelCombo.setSelectedItem(info.getExecutionLevel());
            dpiAwarenessCombo.setSelectedItem(info.getDpiAwareness());
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        ExecutableInfo info = getExecutableInfo();
        if (info != null) {
            // The casts hold because the combos contain only enum values and are not editable.
            info.setExecutionLevel((ExecutionLevel)executionLevelCombo.getSelectedItem());
            info.setDpiAwareness((DpiAwareness)dpiAwarenessCombo.getSelectedItem());
        }
    }

    /**
     * Returns null while the wizard has no launcher.
     */
    private ExecutableInfo getExecutableInfo() {
        LauncherConfig launcher = ((LauncherWizard)getOwnerWizard()).getLauncher();
        // The launcher is fetched anew on each call, so the page edits whatever launcher the
        // wizard holds at that moment.
        return launcher == null ? null : launcher.getExeConfig().getExecutableInfo();
    }
}
