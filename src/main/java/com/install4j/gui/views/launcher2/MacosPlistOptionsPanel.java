/*
 * Wizard step for the macOS Info.plist settings of the current launcher: a free-form fragment
 * edited in a FragmentEditor and an optional custom bundle identifier. loadFromConfig pushes the
 * config's fragment and identifier into the editor and fields, and saveToConfig pulls them back.
 * validateStep checks the fragment editor first, then the identifier, then the base step.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.LayoutGaps;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MacosPlistOptionsPanel extends WizardStep {
    /**
     * Same help key as MacosLauncherOptionsPanel, so both steps share one help topic.
     */
    private static final String macosOptionsKey = "install4j.steps.launcher.wizard.macosOptions";
    private static final String panelName = MacosPlistOptionsPanel.class.getName();

    private FragmentEditor fragmentEditor;
    private JCheckBox customIdCheckBox;
    private JTextField bundleIdField;

    public MacosPlistOptionsPanel(LauncherWizard parent) {
        super(parent, panelName);
        initialize();
    }

    protected String getTitle() {
        return "macOS Info.plist file options";
    }

    public String getHelpKey() {
        return macosOptionsKey;
    }

    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            // The editor receives the value of getInfoPlistFragment; saveToConfig passes the same
            // getter's result to updateFragment.
            fragmentEditor.setFragment(launcherConfig.getInfoPlistFragment());
            customIdCheckBox.setSelected(launcherConfig.isCustomMacBundleIdentifier());
            bundleIdField.setText(launcherConfig.getMacBundleIdentifier(false));
        }
    }

    public void saveToConfig() {
        super.saveToConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            // A true result from updateFragment marks the wizard dirty; the check-box state and
            // trimmed identifier are written on every save regardless.
            if (this.fragmentEditor.updateFragment(launcherConfig.getInfoPlistFragment())) {
                ((LauncherWizard) getWizard()).markDirty();
            }
            launcherConfig.setCustomMacBundleIdentifier(customIdCheckBox.isSelected());
            launcherConfig.setMacBundleIdentifier(bundleIdField.getText().trim());
        }
    }

    public boolean validateStep() {
        // Order matters: an invalid fragment stops validation before the identifier check, and an
        // empty identifier is rejected only while the custom box is ticked.
        return fragmentEditor.validateInput() &&
            (!customIdCheckBox.isSelected() || checkNotEmpty(panelName, bundleIdField, "custom macOS bundle identifier")) &&
            super.validateStep();
    }

    protected void createComponents() {
        super.createComponents();
        // Built from this step and the wizard's GUI object, which is why it is created here rather
        // than in a field initializer.
        fragmentEditor = new FragmentEditor(this, ((LauncherWizard) getWizard()).getGui());
        customIdCheckBox = new JCheckBox("Custom macOS bundle identifier:");
        bundleIdField = SectionPanels.bindEnabled(new VariableTextField(), customIdCheckBox);
    }

    protected JPanel buildContent() {
        // The first row grows, so the fragment editor takes the spare height while the options row
        // keeps its natural size.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[grow][]"));
        panel.add(buildFragmentPanel(), "grow");
        panel.add(buildOtherOptionsPanel(), "growx");
        return panel;
    }

    private JPanel buildFragmentPanel() {
        JPanel fragmentPanel = createSection("Custom Fragment for Info.plist", new BorderLayout());
        fragmentPanel.add(fragmentEditor, BorderLayout.CENTER);
        return fragmentPanel;
    }

    private JPanel buildOtherOptionsPanel() {
        // Two columns, check box then stretching field; the description spans both columns with an
        // indent.
        JPanel panel = createSection("Other Info.plist Options", new MigLayout("insets 0, wrap", "[][grow]", "[][]"));
        panel.add(customIdCheckBox);
        panel.add(getContext().decorate(bundleIdField), "growx");
        panel.add(new DescriptionTextArea("This value will be written to the CFBundleSignature key of the Info.plist file. If no custom identifier is selected, install4j will generate one based on the application ID and the launcher ID."), "spanx, growx, gapleft " + LayoutGaps.INDENT);
        return panel;
    }

    private LauncherConfig getConfig() {
        return ((LauncherWizard) getWizard()).getLauncher();
    }
}
