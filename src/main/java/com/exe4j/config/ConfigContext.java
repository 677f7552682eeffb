package com.exe4j.config;

/**
 * Supplies the project that entries are created for and resolved against.
 */
@FunctionalInterface
public interface ConfigContext {
    ArchiveSource getBaseConfig();
}
