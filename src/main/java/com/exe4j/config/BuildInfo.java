package com.exe4j.config;

/**
 * Describes what a class path collection is for.
 */
public interface BuildInfo {
    /**
     * True if the module path of the executables is collected, false for their class path.
     */
    boolean isModulePath();
}
