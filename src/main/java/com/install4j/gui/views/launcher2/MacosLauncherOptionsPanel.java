/*
 * Wizard step that edits two macOS settings of the launcher being configured: an optional custom
 * executable name and an optional entitlements file used for code signing. The widgets are created
 * in createComponents, wired in addListeners and laid out in buildContent. loadFromConfig copies
 * LauncherConfig values into the widgets and saveToConfig writes them back trimmed. Each check box
 * controls its companion controls through SectionPanels.bindEnabled, and validateStep requires a
 * file path only while the entitlements box is ticked.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.FileChooserSupport;
import com.ejt.framework.gui.HtmlDescriptionLabel;
import com.ejt.framework.gui.LayoutGaps;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MacosLauncherOptionsPanel extends WizardStep {
    /**
     * Help key; MacosPlistOptionsPanel holds the identical string, so both steps open the same
     * help topic.
     */
    private static final String macosOptionsKey = "install4j.steps.launcher.wizard.macosOptions";
    /**
     * Fully qualified class name, used as the step name given to the base class and as the first
     * argument to checkNotEmpty in validateStep.
     */
    private static final String panelName = MacosLauncherOptionsPanel.class.getName();

    private JCheckBox execNameCheckBox;
    private JTextField execNameField;
    private JCheckBox entitlementsCheckBox;
    private JTextField entitlementsField;
    private JButton chooseFileButton;

    public MacosLauncherOptionsPanel(LauncherWizard parent) {
        super(parent, panelName);
        initialize();
    }

    protected String getTitle() {
        return "Options for macOS launchers";
    }

    public String getHelpKey() {
        return macosOptionsKey;
    }

    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = getConfig();
        // With no launcher in the wizard the widgets keep whatever they showed before.
        if (launcherConfig == null) {
            return;
        }
        execNameCheckBox.setSelected(launcherConfig.isUseCustomMacosExecutableName());
        execNameField.setText(launcherConfig.getMacosExecutableName(false));

        entitlementsCheckBox.setSelected(launcherConfig.isAddMacEntitlements());
        entitlementsField.setText(launcherConfig.getMacEntitlementsFile(false));
    }

    public void saveToConfig() {
        super.saveToConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig == null) {
            return;
        }
        // Each text value is stored even when its check box is cleared, so ticking the box again
        // later brings back the earlier path or name. Trimming means a field holding only spaces
        // is saved as an empty string.
        launcherConfig.setAddMacEntitlements(entitlementsCheckBox.isSelected());
        launcherConfig.setMacEntitlementsFile(entitlementsField.getText().trim());

        launcherConfig.setUseCustomMacosExecutableName(execNameCheckBox.isSelected());
        launcherConfig.setCustomMacosExecutableName(execNameField.getText().trim());
    }

    public boolean validateStep() {
        // Short-circuit order: with the entitlements box cleared the field is not looked at; with
        // it ticked, an empty field fails in checkNotEmpty and the base validation never runs.
        return (!entitlementsCheckBox.isSelected() || checkNotEmpty(panelName, entitlementsField, "macOS entitlements file")) &&
                super.validateStep();
    }

    protected void createComponents() {
        super.createComponents();
        execNameCheckBox = new JCheckBox("Use a different executable name on macOS:");
        execNameField = new VariableTextField();
        // Sets the showI18nVariables client property on the name field; the example in the
        // bundle-name description uses an ${i18n:...} reference.
        execNameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        entitlementsCheckBox = new JCheckBox("Use an entitlements file for code signing:");
        // The entitlements field and browse button are bound to their check box here, while the
        // executable-name field is bound later in buildBundleNamePanel.
        entitlementsField = SectionPanels.bindEnabled(new VariableTextField(), entitlementsCheckBox);
        chooseFileButton = SectionPanels.bindEnabled(FileChooserSupport.createBrowseButton(), entitlementsCheckBox);
    }

    protected void addListeners() {
        super.addListeners();
        chooseFileButton.addActionListener(e -> chooseEntitlementsFile());
    }

    private void chooseEntitlementsFile() {
        File entitlementsFile = FileChooserSupport.chooseFile(getWizard(), getLastDirectory(), "Choose Entitlements File", null, null);
        // A null result leaves both the field and the remembered directory unchanged. Otherwise
        // the chosen file's folder becomes the last directory for the next chooser, and the full
        // path replaces the field text.
        if (entitlementsFile != null) {
            this.setLastDirectory(entitlementsFile.getParentFile());
            entitlementsField.setText(entitlementsFile.getPath());
        }
    }

    protected JPanel buildContent() {
        // One stretching column without outer insets; wrap puts each section on its own row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(buildBundleNamePanel(), "growx");
        panel.add(buildCodeSigningPanel(), "growx");
        return panel;
    }

    private JPanel buildBundleNamePanel() {
        // Three rows: check box, indented field, indented description, with an unrelated-size gap
        // before the description.
        JPanel panel = createSection("Application Bundle Name", new MigLayout("insets 0, wrap", "[grow]", "[][]unrel[]"));
        panel.add(execNameCheckBox);
        panel.add(getContext().decorate(SectionPanels.bindEnabled(execNameField, execNameCheckBox)), "growx, gapleft " + LayoutGaps.INDENT);
        panel.add(new HtmlDescriptionLabel("The application bundle name to be used for macOS media files. Bundle names on macOS are shown in the Finder and are localizable. For example, the executable name could be set to <tt>${i18n:myLauncherName(${compiler:sys.fullName})}</tt> where <tt>myLauncherName</tt> is an i18n message with value \"Launcher for {0}\".<p>Does not apply to single bundle installers where the installation directory in the media wizard determines the name of the launcher."), "growx, gapleft " + LayoutGaps.INDENT);
        return panel;
    }

    private JPanel buildCodeSigningPanel() {
        JPanel panel = createSection("Code Signing Options", new MigLayout("insets 0, wrap", "[grow]", "[][]unrel[]"));
        panel.add(entitlementsCheckBox);
        panel.add(FileChooserSupport.combineWithButton(getContext().decorate(entitlementsField), chooseFileButton), "growx, gapleft " + LayoutGaps.INDENT);
        panel.add(new HtmlDescriptionLabel("Single bundle Archives can be published in the App Store, if the launcher is sandboxed. The entitlements file specifies what your application should be able to do.<br><br>For installers, entitlements can be used to enable certain features on macOS, such as iCloud storage or push notifications. If your application uses these features and you create an installer, you have to select the \"Sign installed launchers\" check box on the \"Installer Options\" step of the media wizard."), "growx, gapleft " + LayoutGaps.INDENT);
        return panel;
    }


    /**
     * Looks the launcher up on every call instead of caching it; loadFromConfig and saveToConfig
     * both treat a null result as nothing to do.
     */
    private LauncherConfig getConfig() {
        return ((LauncherWizard) getWizard()).getLauncher();
    }
}
