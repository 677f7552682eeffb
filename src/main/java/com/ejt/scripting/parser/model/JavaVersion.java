package com.ejt.scripting.parser.model;

/**
 * A Java language version that scripts are compiled for.
 */
public enum JavaVersion {
    JAVA_1_6(6),
    JAVA_1_7(7),
    JAVA_1_8(8),
    JAVA_9(9),
    JAVA_11(11),
    JAVA_17(17);

    private final int feature;

    JavaVersion(int feature) {
        this.feature = feature;
    }

    /**
     * Returns the feature release number, for example 8 for Java 1.8.
     */
    public int getFeature() {
        return feature;
    }

    /**
     * Returns the highest version that a Java of the given version runs, for example JAVA_1_8 for
     * "1.8.0_202" and JAVA_11 for "15". Returns null for an empty or unreadable version and for
     * versions below 1.6.
     */
    public static JavaVersion fromVersion(String version) {
        String[] parts = version == null ? new String[0] : version.trim().split("[._+-]");
        int release;
        try {
            release = Integer.parseInt(parts[0]);
            if (release == 1 && parts.length > 1) {
                release = Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
        JavaVersion result = null;
        for (JavaVersion javaVersion : values()) {
            if (javaVersion.feature <= release) {
                result = javaVersion;
            }
        }
        return result;
    }
}
