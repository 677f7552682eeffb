/*
 * Lets one launcher override the project's minimum and maximum Java versions. Each bound has a
 * checkbox and a version field, and the field is bound to its checkbox and given a variable
 * button. Loading and saving both do nothing when there is no launcher. Validation requires text
 * only in fields whose checkbox is selected.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.wizard.Wizard;
import com.ejt.framework.wizard.WizardPage;
import com.exe4j.wizard.fields.VersionTextField;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JavaVersionOverridePage extends WizardPage {
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.java";
    private static final String CLASS_NAME = JavaVersionOverridePage.class.getName();

    private JCheckBox minVersionCheckBox;
    private VersionTextField minVersionField;
    private JCheckBox maxVersionCheckBox;
    private VersionTextField maxVersionField;

    /**
     * The constructor accepts any Wizard, but getConfig casts the owner to LauncherWizard, so a
     * LauncherWizard must be passed.
     */
    public JavaVersionOverridePage(Wizard w) {
        super(w, CLASS_NAME);
        init();
    }

    @Override
    protected String getTitle() {
        return "Override project settings for Java version";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            minVersionCheckBox.setSelected(launcherConfig.isUseJavaMinVersionOverride());
            // The version text is loaded even when its override is off, so an earlier value stays
            // in the disabled field.
            minVersionField.setText(launcherConfig.getJavaMinVersionOverride(false));
            maxVersionCheckBox.setSelected(launcherConfig.isUseJavaMaxVersionOverride());
            maxVersionField.setText(launcherConfig.getJavaMaxVersionOverride(false));
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            launcherConfig.setUseJavaMinVersionOverride(minVersionCheckBox.isSelected());
            // Both versions are saved trimmed whatever the checkbox states, so clearing a checkbox
            // keeps the typed value.
            launcherConfig.setJavaMinVersionOverride(minVersionField.getText().trim());
            launcherConfig.setUseJavaMaxVersionOverride(maxVersionCheckBox.isSelected());
            launcherConfig.setJavaMaxVersionOverride(maxVersionField.getText().trim());
        }
    }

    @Override
    public boolean validateInput() {
        // If the minimum is checked but empty, the first operand fails and && skips the maximum
        // check. If both boxes are cleared, the result is true without looking at either field.
        return (!minVersionCheckBox.isSelected() ||
                checkNotEmpty("javaVersionOverride", minVersionField, "Java minimum version")) &&
               (!maxVersionCheckBox.isSelected() ||
                checkNotEmpty("javaVersionOverride", maxVersionField, "Java maximum version"));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        minVersionCheckBox = new JCheckBox("Override Java minimum version:");
        minVersionField = new VersionTextField();
        maxVersionCheckBox = new JCheckBox("Override Java maximum version:");
        maxVersionField = new VersionTextField();
    }

    @Override
    protected JPanel buildContent() {
        // The description spans the first row, followed by a paragraph gap. After that, "wrap"
        // with two columns puts each checkbox and its field on a row of their own.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][]", "[]para[][]"));

        panel.add(new HtmlLabel("Java version options are defined on the project level in the \"General Settings\" Java version step.<br><br> In the special case that the generated launcher is intended to work with a different Java version than the installer, you can override the version constrains here."), "spanx, growx");

        addVersionRow(panel, minVersionCheckBox, minVersionField);
        addVersionRow(panel, maxVersionCheckBox, maxVersionField);

        return panel;
    }

    private void addVersionRow(JPanel panel, JCheckBox checkBox, VersionTextField field) {
        panel.add(checkBox);
        // The field is first bound to its checkbox and then wrapped with a variable button, and
        // that wrapper is what gets added.
        panel.add(getVariableSupport().withVariableButton(SectionPanels.bindEnabled(field, checkBox)));
    }

    private LauncherConfig getConfig() {
        return ((LauncherWizard) getOwnerWizard()).getLauncher();
    }
}
