package com.exe4j.config;

/**
 * The JVM options file of a launcher.
 */
@FunctionalInterface
public interface VmSettings {
    /**
     * The name of the file next to the executable that holds additional JVM options.
     */
    String getVmOptionsFile();
}
