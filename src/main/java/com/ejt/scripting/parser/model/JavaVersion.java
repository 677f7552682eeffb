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
}
