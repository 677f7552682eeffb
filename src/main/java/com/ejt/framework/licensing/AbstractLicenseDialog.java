package com.ejt.framework.licensing;

import com.ejt.framework.gui.BaseDialog;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * Modal dialog for entering the license. OK only closes the dialog if the license panel accepts
 * the entered key; the settings are saved then.
 */
public abstract class AbstractLicenseDialog extends BaseDialog {
    private LicensePanel licensePanel;

    protected AbstractLicenseDialog() {
        super((Window)null);
        setTitle("License Key");
    }

    protected abstract LicensePanel createLicensePanel();

    /**
     * Saves the application settings with the accepted license.
     */
    protected abstract void saveSettings();

    private LicensePanel getLicensePanel() {
        if (licensePanel == null) {
            licensePanel = createLicensePanel();
            licensePanel.buildPanel();
        }
        return licensePanel;
    }

    @Override
    protected JComponent createCenterPanel() {
        return getLicensePanel();
    }

    /**
     * Shows the dialog over the owner with the stored license and returns when it is closed.
     */
    public void showDialog(Window owner) {
        setupDialog();
        getLicensePanel().initValues();
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        setVisible(true);
    }

    @Override
    protected void okPressed() {
        if (getLicensePanel().commit()) {
            saveSettings();
            doOk();
        }
    }

    public boolean wasCancelled() {
        return isCanceled();
    }
}
