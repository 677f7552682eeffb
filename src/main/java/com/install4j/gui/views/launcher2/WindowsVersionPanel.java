/*
 * Windows version-info step that adds a product-name field to the base step and relaxes version
 * validation for variable references. The product name is read from and written to the executable
 * config's VersionInfo, and refreshState enables it together with the version info.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.exe4j.wizard.steps.VersionInfoStepBase;
import com.install4j.gui.views.launcher.LauncherWizard;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class WindowsVersionPanel extends VersionInfoStepBase {
    private static final String windowsClassName = WindowsVersionPanel.class.getName();
    private static final String windowsVersionKey = "install4j.steps.launcher.wizard.windowsVersion";

    private JTextField productNameField;
    /**
     * Returned by getVersionHint for the base step to show.
     */
    private static final String versionHint = "The file version must consist of 4 numbers separated by spaces, commas or dots. If you leave the file version empty, it will be the same as the application version.\n";

    public WindowsVersionPanel(LauncherWizard parent) {
        super(parent, windowsClassName);
        initialize();
    }

    public String getHelpKey() {
        return windowsVersionKey;
    }

    protected String getTitle() {
        return "Configure Windows version info resource";
    }

    protected String getVersionHint() {
        return versionHint;
    }

    /**
     * Only the two ends are checked, so "${appVersion}" passes as is, "${a}.${b}" passes too, and
     * "1.2" goes to the base check.
     */
    protected boolean validateField(JTextField productVersionField, String fieldDescription) {
        String value = productVersionField.getText().trim();
        // a value given as a single variable reference is accepted without further checks
        if (value.startsWith("${") && value.endsWith("}")) {
            return true;
        } else {
            return super.validateField(productVersionField, fieldDescription);
        }
    }

    protected void loadFromConfig() {
        super.loadFromConfig();
        final com.exe4j.config.parts.VersionInfo windowsVersionInfo = getWizardConfig().getExecutableConfig().getVersionInfo();
        productNameField.setText(windowsVersionInfo.getProductName(false));
    }

    protected void saveToConfig() {
        super.saveToConfig();
        // Stored trimmed; an empty name is saved as an empty string.
        getWizardConfig().getExecutableConfig().getVersionInfo().setProductName(productNameField.getText().trim());
    }

    protected void createComponents() {
        super.createComponents();
        // prepareField sets the i18n client property and returns the same field, so it can wrap
        // the constructor call.
        productNameField = prepareField(new VariableTextField(" "));
    }

    protected void buildContent(JPanel panel) {
        addField(productNameField, "Product name: ", panel);
        // Description in the second column, its enabled state tied to the product-name field.
        panel.add(SectionPanels.bindEnabled(new DescriptionTextArea("If you leave this field empty, it will be the same as the full name of the application.\n"), productNameField), "newline, skip, growx");
    }


    protected void refreshState() {
        super.refreshState();

        // Runs after the base refresh, so the product field follows the base step's version-info
        // switch on every refresh.
        boolean enableWindowsVersion = isVersionInfoEnabled();
        productNameField.setEnabled(enableWindowsVersion);
    }

    protected JTextField prepareField(JTextField field) {
        field.putClientProperty("showI18nVariables", Boolean.TRUE);
        return field;
    }
}
