package com.ejt.framework.licensing;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * The parts of a license key text. A key is either a floating license request, "FLOAT:" followed
 * by the host name of the license server, or groups of letters and digits separated by dashes:
 * <pre>
 * header - license number [- expiry date] - check group 1 - check group 2
 * </pre>
 * The header is the product code, the edition code and the key version (digits), the license
 * number is all digits, and only evaluation keys have the expiry date, written as yyyyMMdd. The
 * two check groups are derived from the rest of the key, the licensee part, which is what the key
 * validator verifies. Parsing only checks the form of a key; it accepts no key by itself.
 */
public class LicenseKey {
    /** The key has a valid form. */
    public static final int STATUS_OK = 0;
    /** The key failed verification. */
    public static final int STATUS_INVALID = -1;
    /** No key was given. */
    public static final int STATUS_MISSING = -2;
    /** The key does not have the form of a license key. */
    public static final int STATUS_MALFORMED = -3;
    /** The evaluation period of the key is over. */
    public static final int STATUS_EXPIRED = -4;
    /** The key is for an earlier major release. */
    public static final int STATUS_TOO_OLD = -5;
    /** The key is for a later major release. */
    public static final int STATUS_TOO_NEW = -6;
    /** The key is for another product. */
    public static final int STATUS_WRONG_PRODUCT = -7;
    /** The floating license server could not be reached. */
    public static final int STATUS_SERVER_UNREACHABLE = -8;

    public static final String FLOATING_PREFIX = "FLOAT:";

    private static final DateTimeFormatter EXPIRY_FORMAT = DateTimeFormatter.ofPattern("uuuuMMdd");

    private int status = STATUS_MALFORMED;
    private String server;
    private String licensee;
    private String majorVersion;
    private String minorVersion;
    private String productCode;
    private char editionCode;
    private int keyVersion;
    private String serialNumber;
    private LocalDate expiryDate;

    public LicenseKey(String key) {
        String text = key == null ? "" : key.trim();
        if (text.isEmpty()) {
            status = STATUS_MISSING;
        } else if (text.regionMatches(true, 0, FLOATING_PREFIX, 0, FLOATING_PREFIX.length())) {
            server = text.substring(FLOATING_PREFIX.length()).trim();
            if (!server.isEmpty() && server.indexOf(' ') < 0) {
                status = STATUS_OK;
            }
        } else {
            parse(text);
        }
    }

    private void parse(String text) {
        String[] groups = text.split("-", -1);
        if (groups.length != 4 && groups.length != 5) {
            return;
        }
        for (String group : groups) {
            if (group.isEmpty() || !group.chars().allMatch(c -> c < 128 && Character.isLetterOrDigit(c))) {
                return;
            }
        }
        String header = groups[0];
        String number = groups[1];
        if (header.length() < 3 || !isDigits(header.substring(2)) || !isDigits(number)) {
            return;
        }
        if (groups.length == 5) {
            try {
                expiryDate = LocalDate.parse(groups[2], EXPIRY_FORMAT);
            } catch (DateTimeParseException e) {
                return;
            }
        }
        productCode = header.substring(0, 1);
        editionCode = header.charAt(1);
        keyVersion = Integer.parseInt(header.substring(2));
        serialNumber = number;
        majorVersion = groups[groups.length - 2];
        minorVersion = groups[groups.length - 1];
        licensee = text.substring(0, text.length() - majorVersion.length() - minorVersion.length() - 2);
        status = STATUS_OK;
    }

    private static boolean isDigits(String s) {
        return !s.isEmpty() && s.length() < 10 && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    /**
     * Returns {@link #STATUS_OK} for a key of valid form, {@link #STATUS_MISSING} for an empty key
     * and {@link #STATUS_MALFORMED} otherwise.
     */
    public int getStatus() {
        return status;
    }

    public boolean isFloating() {
        return server != null && status == STATUS_OK;
    }

    /**
     * Returns the host name of the license server of a floating license request, else null.
     */
    public String getServer() {
        return isFloating() ? server : null;
    }

    /**
     * Returns the part of the key that the check groups are derived from, or null.
     */
    public String getLicensee() {
        return licensee;
    }

    /**
     * Returns the first check group, or null if the key has none.
     */
    public String getMajorVersion() {
        return majorVersion;
    }

    /**
     * Returns the second check group, or null if the key has none.
     */
    public String getMinorVersion() {
        return minorVersion;
    }

    public String getProductCode() {
        return productCode;
    }

    public char getEditionCode() {
        return editionCode;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    /**
     * Returns the license number, or null if the key has none.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isEvaluation() {
        return expiryDate != null;
    }

    /**
     * Returns the last day of an evaluation key, or null for a permanent key.
     */
    public LocalDate getExpiryDate() {
        return expiryDate;
    }
}
