package com.ejt.runtime.jdk.model;

/**
 * Which Java runtime the classes for compiling and completing scripts come from.
 */
public enum RuntimeJvmSet {
    RUNNING_JVM("The Java runtime of the IDE"),
    PROJECT_JDK("A configured JDK");

    private final String label;

    RuntimeJvmSet(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
