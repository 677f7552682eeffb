package com.install4j.config.variables;

/**
 * Restricts a predefined variable to media files of some platforms. A variable without flags is
 * defined on every platform.
 */
public enum VariableFlag {
    WINDOWS,
    MACOS
}
