package com.exe4j.config.support;

import com.ejt.framework.licensing.LicenseKey;

import java.util.Locale;

/**
 * Verifies the two check groups of a license key. Each check group is a checksum of the text
 * before it: the second group of the licensee part, the first group of the licensee part followed
 * by the second group. A checksum is taken with three parameters; the regular parameters depend on
 * the key version, and subclasses may accept keys checked with other parameter sets.
 */
public abstract class KeyValidator {
    private static final int CHECK_GROUP_LENGTH = 5;
    private static final long MODULUS = 60466176L; // 36^5, one value per check group

    /**
     * The key version that keys for this release carry in their header.
     */
    protected abstract int getKeyVersion();

    /**
     * The edition codes that keys for this product may carry in their header.
     */
    protected abstract char[] getEditionCodes();

    /**
     * Checks the form, key version, edition and check groups of key and returns one of the status
     * values of LicenseKey.
     */
    public int validate(String key) {
        LicenseKey licenseKey = new LicenseKey(key);
        int status = licenseKey.getStatus();
        if (status != LicenseKey.STATUS_OK) {
            return status;
        }
        if (licenseKey.isFloating()) {
            return LicenseKey.STATUS_INVALID;
        }
        if (licenseKey.getKeyVersion() < getKeyVersion()) {
            return LicenseKey.STATUS_TOO_OLD;
        }
        if (licenseKey.getKeyVersion() > getKeyVersion()) {
            return LicenseKey.STATUS_TOO_NEW;
        }
        if (!isEdition(licenseKey.getEditionCode())) {
            return LicenseKey.STATUS_WRONG_PRODUCT;
        }
        int version = getKeyVersion();
        String minor = licenseKey.getMinorVersion();
        String passPhrase = licenseKey.getLicensee() + minor;
        if (!matchesKey(licenseKey.getMajorVersion(), minor, passPhrase, 31 + version, 17 + 2 * version, 11 + version)) {
            return LicenseKey.STATUS_INVALID;
        }
        return LicenseKey.STATUS_OK;
    }

    private boolean isEdition(char editionCode) {
        for (char code : getEditionCodes()) {
            if (Character.toUpperCase(code) == Character.toUpperCase(editionCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if both check groups match the checksums taken with the parameters factor, offset and
     * seed. passPhrase is the licensee part of the key followed by minorVersion, the second check
     * group.
     */
    protected boolean matchesKey(String majorVersion, String minorVersion, String passPhrase, int factor, int offset, int seed) {
        if (majorVersion == null || minorVersion == null || passPhrase == null || !passPhrase.endsWith(minorVersion)) {
            return false;
        }
        String licensee = passPhrase.substring(0, passPhrase.length() - minorVersion.length());
        return minorVersion.equalsIgnoreCase(checksum(licensee, seed, factor, offset))
                && majorVersion.equalsIgnoreCase(checksum(passPhrase, factor, offset, seed));
    }

    /**
     * A checksum of text, written as five base-36 digits.
     */
    private static String checksum(String text, int factor, int offset, int seed) {
        long value = seed;
        String normalized = text.toUpperCase(Locale.ROOT);
        for (int i = 0; i < normalized.length(); i++) {
            value = (value * factor + normalized.charAt(i) * (offset + i % 7) + seed) % MODULUS;
        }
        StringBuilder digits = new StringBuilder(Long.toString(value, 36).toUpperCase(Locale.ROOT));
        while (digits.length() < CHECK_GROUP_LENGTH) {
            digits.insert(0, '0');
        }
        return digits.toString();
    }
}
