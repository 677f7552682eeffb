/*
 * License handler that tracks whether the current license is multi-platform. validateKey sets the
 * flag from the decoder's trusted result; after a successful validation onValidated replaces it
 * with the edition chosen in the dialog, if any, or else with the stored floating setting. The
 * pending edition is cleared after every validation, whether it succeeds or fails. Floating
 * licenses are allowed only outside restricted mode, and losing the license server is handed to
 * the application.
 */
package com.install4j.config.settings;

import com.ejt.framework.licensing.LicenseHandler;
import com.ejt.framework.licensing.callback.LicenseServerListener;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

public class LicenseState extends LicenseHandler {

    private final static String productCode = "I";
    public final static int multiPlatformCode = 'a';
    public final static int windowsCode = 'W';

    private boolean multiPlatform = false;
    /**
     * Zero means no edition is pending; a positive value is an edition code set by
     * setPendingEdition.
     */
    private int pendingEdition = 0;

    public boolean isMultiPlatform() {
        return multiPlatform;
    }

    @Override
    protected String getProductCode() {
        return productCode;
    }

    @Override
    protected int validateKey(String key) {
        final LicenseKeyDecoder.LicenseKeyResult licenseKeyResult = new LicenseKeyDecoder().decode(key);
        // The value set here is provisional, because onValidated overwrites it whenever validation
        // succeeds.
        multiPlatform = licenseKeyResult.isTrusted();
        return licenseKeyResult.getStatus();
    }

    @Override
    protected Boolean allowsFloatingLicense() {
        return !Install4JApplication.getInstance().isRestrictedMode();
    }

    @Override
    protected void onValidated(boolean ok) {
        if (ok) {
            // an edition chosen in the license dialog takes precedence over the stored setting
            if (pendingEdition > 0) {
               // The flag is true only when the pending code equals multiPlatformCode; for
               // example, windowsCode makes it false.
               multiPlatform = pendingEdition == multiPlatformCode;
            } else {
                multiPlatform = CommonSettings.getInstance().isFloatingMultiPlatform();
            }
        }
        // Clearing in both branches means a dialog choice applies to one validation only.
        pendingEdition = 0;
    }

    @Override
    protected int getFloatingEditionCode() {
        // A pending code wins over the stored setting; with nothing pending, the stored floating
        // flag picks multiPlatformCode or windowsCode.
        if (pendingEdition > 0) return pendingEdition;
        return CommonSettings.getInstance().isFloatingMultiPlatform() ? multiPlatformCode : windowsCode;
    }

    @Override
    protected LicenseServerListener createServerListener() {
        return () -> Install4JApplication.getInstance().handleLicenseServerLost();
    }

    public void setPendingEdition(int pendingEdition) {
        this.pendingEdition = pendingEdition;
    }
}
