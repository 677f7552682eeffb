/*
 * Decodes a license key into a status and a trusted flag. The parser's statuses -3 and -2 are
 * returned at once, and missing major or minor version parts give -3. Otherwise four parameter
 * sets are tried in a fixed order against the version parts and a pass phrase; the first match
 * returns the parser status with a fixed trusted flag, and the last two apply only when the
 * application is not in restricted mode. If no set matches, the result is validate(key) and is
 * never trusted.
 */
package com.install4j.config.settings;

import com.ejt.framework.licensing.LicenseKey;
import com.exe4j.config.support.KeyValidator;
import com.install4j.Install4JApplication;

public class LicenseKeyDecoder extends KeyValidator {

    /**
     * This value is also returned as the key version by LicenseEditionDialog, so both agree.
     */
    public static final int keyLength = 7;

    @Override
    protected int getKeyVersion() {
        return keyLength;
    }

    @Override
    protected char[] getEditionCodes() {
        return new char[]{'M', 'W'};
    }

    public LicenseKeyResult decode(String key) {
        final LicenseKey licenseKeyParser = new LicenseKey(key);
        int status = licenseKeyParser.getStatus();
        // Either of these parser statuses ends decoding immediately, untrusted, before any version
        // check.
        if (status == -3 || status == -2) {
            return new LicenseKeyResult(status, false);
        }
        final String majorVersionString = licenseKeyParser.getMajorVersion();
        final String minorVersionString = licenseKeyParser.getMinorVersion();
        if (majorVersionString == null || minorVersionString == null) {
            // A key without both version parts is reported with status -3, whatever the parser
            // status was.
            return new LicenseKeyResult(-3, false);
        }

        // The pass phrase is the licensee followed by the minor version string, and all four
        // checks share it.
        final String passPhrase = licenseKeyParser.getLicensee() + minorVersionString;
        // keys matching one of these parameter sets are accepted before the regular validation
        if (matchesKey(majorVersionString, minorVersionString, passPhrase, 44, 63, 19)) {
            return new LicenseKeyResult(status, true);
        }

        if (matchesKey(majorVersionString, minorVersionString, passPhrase, 74, 17, 23)) {
            return new LicenseKeyResult(status, false);
        }

        // In restricted mode this set and the next one are skipped and decoding goes on to the
        // following check.
        if (matchesKey(majorVersionString, minorVersionString, passPhrase, 29, 39, 21) && !Install4JApplication.getInstance().isRestrictedMode()) {
            return new LicenseKeyResult(status, true);
        }

        if (matchesKey(majorVersionString, minorVersionString, passPhrase, 28, 13, 9) && !Install4JApplication.getInstance().isRestrictedMode()) {
            return new LicenseKeyResult(status, false);
        }

        // The fallback runs the full validation on the raw key and never marks the result as
        // trusted.
        return new LicenseKeyResult(validate(key), false);
    }

    /**
     * An immutable pair, set once in the constructor, holding the status code and the trusted
     * flag.
     */
    public static class LicenseKeyResult {
        private int status;
        private boolean trusted;

        public LicenseKeyResult(int status, boolean trusted) {
            this.status = status;
            this.trusted = trusted;
        }

        public int getStatus() {
            return status;
        }

        public boolean isTrusted() {
            return trusted;
        }
    }
}
