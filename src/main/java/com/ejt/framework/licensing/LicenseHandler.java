package com.ejt.framework.licensing;

import com.ejt.framework.floating.FloatingLicenseStatus;
import com.ejt.framework.license.LicenseEvent;
import com.ejt.framework.license.LicenseInfo;
import com.ejt.framework.license.LicenseListener;
import com.ejt.framework.license.LicenseManager;
import com.ejt.framework.license.LicenseSettings;
import com.ejt.framework.licensing.callback.LicenseServerListener;
import com.ejt.framework.settings.SettingsBean;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom2.Element;

/**
 * The license of a product as stored in its settings, and its check. A key is refused unless it
 * has the form of a license key ({@link LicenseKey}), names this product and passes the
 * product's verification of its check groups ({@link #validateKey(String)}); an evaluation key is
 * refused after its expiry date. A floating license request is refused when no license server
 * grants a license.
 */
public abstract class LicenseHandler extends SettingsBean implements LicenseSettings {
    private static final String KEY_ATTRIBUTE = "key";
    private static final String NAME_ATTRIBUTE = "name";

    private String key = "";
    private String name = "";
    private LicenseKey parsedKey = new LicenseKey("");
    // the key text of the last check
    private String checkedKey = "";
    private int status = LicenseKey.STATUS_MISSING;
    private final List<LicenseListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the code that the header of a key for this product starts with.
     */
    protected abstract String getProductCode();

    /**
     * Verifies a key of valid form for this product and returns one of the status values of
     * {@link LicenseKey}.
     */
    protected abstract int validateKey(String key);

    /**
     * Returns false if floating licenses may not be used; null or true allow them.
     */
    protected abstract Boolean allowsFloatingLicense();

    /**
     * Called after each check of a floating license request with its result. The edition of a
     * regular key comes from the key alone.
     */
    protected abstract void onValidated(boolean ok);

    /**
     * Returns the code of the edition that a floating license is requested for.
     */
    protected abstract int getFloatingEditionCode();

    /**
     * Creates the listener that is told when the server of a granted floating license is lost.
     */
    protected abstract LicenseServerListener createServerListener();

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Sets the key text without checking it; {@link #validate()} checks it.
     */
    @Override
    public void setKey(String key) {
        this.key = key == null ? "" : key.trim();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    @Override
    public int validate() {
        LicenseKey parsed = new LicenseKey(key);
        boolean wasGranted = status == LicenseKey.STATUS_OK && parsedKey.isFloating();
        FloatingLicenseStatus floatingStatus = null;
        int result = parsed.getStatus();
        if (result == LicenseKey.STATUS_OK) {
            if (parsed.isFloating()) {
                if (Boolean.FALSE.equals(allowsFloatingLicense())) {
                    result = LicenseKey.STATUS_INVALID;
                } else {
                    floatingStatus = requestFloatingLicense(parsed.getServer());
                    result = floatingStatus.isGranted() ? LicenseKey.STATUS_OK : LicenseKey.STATUS_SERVER_UNREACHABLE;
                }
            } else if (!parsed.getProductCode().equals(getProductCode())) {
                result = LicenseKey.STATUS_WRONG_PRODUCT;
            } else {
                result = validateKey(key);
                if (result == LicenseKey.STATUS_OK && parsed.isEvaluation() && getRemainingDays(parsed.getExpiryDate()) <= 0) {
                    result = LicenseKey.STATUS_EXPIRED;
                }
            }
        }
        boolean changed = result != status || !key.equals(checkedKey);
        parsedKey = parsed;
        checkedKey = key;
        status = result;
        LicenseManager.setLicense(this, floatingStatus);
        if (parsed.isFloating()) {
            onValidated(result == LicenseKey.STATUS_OK);
        }
        if (wasGranted && parsed.isFloating() && result == LicenseKey.STATUS_SERVER_UNREACHABLE) {
            createServerListener().connectionLost();
        }
        if (changed) {
            LicenseEvent event = new LicenseEvent(this, result);
            for (LicenseListener listener : listeners) {
                listener.licenseChanged(event);
            }
        }
        return result;
    }

    /**
     * Asks the license server for a floating license. No license server protocol is available,
     * so every request ends as if the server could not be reached.
     */
    private FloatingLicenseStatus requestFloatingLicense(String server) {
        return new FloatingLicenseStatus(server, false, "The license server " + server + " cannot be reached, no floating license for edition '"
                + (char)getFloatingEditionCode() + "' was granted.");
    }

    /**
     * Returns the result of the last check.
     */
    public int getStatus() {
        return status;
    }

    public boolean isValid() {
        return status == LicenseKey.STATUS_OK;
    }

    /**
     * Returns true if the last check accepted a key that is not an evaluation key.
     */
    public boolean isLicensed() {
        return isValid() && !parsedKey.isEvaluation();
    }

    /**
     * Returns true if the last check accepted an evaluation key.
     */
    public boolean isEvaluation() {
        return isValid() && parsedKey.isEvaluation();
    }

    /**
     * Returns the license number of the key, or the key text if it has none.
     */
    public String getLicenseKey() {
        String serialNumber = parsedKey.getSerialNumber();
        return serialNumber != null ? serialNumber : key;
    }

    /**
     * Whether what is built under the license expires: true for an evaluation license.
     */
    public boolean isExpirationEnabled() {
        return isEvaluation();
    }

    /**
     * The days that are left of an evaluation license, 0 for a permanent one.
     */
    public int getExpirationDays() {
        return isEvaluation() ? getRemainingDays(parsedKey.getExpiryDate()) : 0;
    }

    public LicenseInfo getLicenseInfo() {
        boolean valid = isValid();
        return new LicenseInfo(name, valid ? parsedKey.getSerialNumber() : null,
                valid && parsedKey.isEvaluation() ? getRemainingDays(parsedKey.getExpiryDate()) : -1);
    }

    public void addLicenseListener(LicenseListener listener) {
        listeners.add(listener);
    }

    public void removeLicenseListener(LicenseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a sentence that explains a status value of {@link LicenseKey}.
     */
    public static String getStatusMessage(int status) {
        switch (status) {
            case LicenseKey.STATUS_OK:
                return "The license key is valid.";
            case LicenseKey.STATUS_MISSING:
                return "No license key has been entered.";
            case LicenseKey.STATUS_MALFORMED:
                return "The license key has an invalid format.";
            case LicenseKey.STATUS_EXPIRED:
                return "The license key has expired.";
            case LicenseKey.STATUS_TOO_OLD:
                return "The license key is only valid for a previous major release.";
            case LicenseKey.STATUS_TOO_NEW:
                return "The license key is only valid for a more recent major release.";
            case LicenseKey.STATUS_WRONG_PRODUCT:
                return "The license key is only valid for a different product.";
            case LicenseKey.STATUS_SERVER_UNREACHABLE:
                return "The license server cannot be reached.";
            default:
                return "The license key is invalid.";
        }
    }

    @Override
    public void read(Element element) {
        setKey(element.getAttributeValue(KEY_ATTRIBUTE, key));
        setName(element.getAttributeValue(NAME_ATTRIBUTE, name));
    }

    @Override
    public void write(Element element) {
        element.setAttribute(KEY_ATTRIBUTE, key);
        element.setAttribute(NAME_ATTRIBUTE, name);
    }

    /**
     * Returns the days until the expiry date, counting today and the expiry date itself.
     */
    private static int getRemainingDays(LocalDate expiryDate) {
        return (int)ChronoUnit.DAYS.between(LocalDate.now(), expiryDate) + 1;
    }
}
