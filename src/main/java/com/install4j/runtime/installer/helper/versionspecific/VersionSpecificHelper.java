package com.install4j.runtime.installer.helper.versionspecific;

/**
 * Tells which Java release runs, for code that must differ between Java 8 and Java 9 or later.
 */
public class VersionSpecificHelper {
    private VersionSpecificHelper() {
    }

    /**
     * Returns the feature release of the running Java, for example 8 for "1.8" and 17 for "17".
     */
    public static int getFeatureVersion() {
        String version = System.getProperty("java.specification.version", "1.8");
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end == 0 ? 8 : Integer.parseInt(version.substring(0, end));
    }
}
