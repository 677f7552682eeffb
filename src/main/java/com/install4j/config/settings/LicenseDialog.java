/*
 * License dialog that links help to the licensing key, uses the edition-aware LicenseEditionDialog
 * as its panel, and saves settings through CommonSettings.
 */
package com.install4j.config.settings;

import com.ejt.framework.licensing.AbstractLicenseDialog;
import com.ejt.framework.licensing.LicensePanel;
import com.install4j.Install4JGui;
import com.install4j.config.CommonSettings;

public class LicenseDialog extends AbstractLicenseDialog {

    private static final String licensingKey = "install4j.licensing";

    @Override
    protected void showHelp() {
        // The same key is used here and returned by getHelpId, so both help paths open the same
        // topic.
        Install4JGui.showHelp(getRootPane(), licensingKey);
    }

    @Override
    protected LicensePanel createLicensePanel() {
        return new LicenseEditionDialog(this);
    }

    @Override
    protected String getHelpId() {
        return licensingKey;
    }

    @Override
    protected void saveSettings() {
        // Any exception from save is caught and dropped, so saveSettings never throws and a failed
        // save is not reported here.
        try {
            CommonSettings.getInstance().save();
        } catch (Exception ignored) {}
    }
}
