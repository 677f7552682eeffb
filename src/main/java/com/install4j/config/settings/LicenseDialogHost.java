/*
 * Supplies the host base class with what it needs for this product: a new LicenseDialog, the
 * product name, the license handler held by CommonSettings, and the overview URL.
 */
package com.install4j.config.settings;

import com.ejt.framework.licensing.AbstractLicenseDialog;
import com.ejt.framework.licensing.LicenseHandler;
import com.exe4j.config.support.AbstractLicenseDialogHost;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

import java.net.URL;

import javax.swing.JComponent;

public class LicenseDialogHost extends AbstractLicenseDialogHost {
    public LicenseDialogHost(JComponent jComponent) {
        super(jComponent, true);
    }

    @Override
    protected AbstractLicenseDialog createLicenseDialog() {
        return new LicenseDialog();
    }

    @Override
    protected String getProductName() {
        return Install4JApplication.PRODUCT_NAME;
    }

    @Override
    protected LicenseHandler getLicenseHandler() {
        // The handler is fetched from CommonSettings on each call instead of being cached here.
        return CommonSettings.getInstance().getLicenseHandler();
    }

    @Override
    protected URL getOverviewUrl() {
        return Install4JApplication.OVERVIEW_URL;
    }
}
