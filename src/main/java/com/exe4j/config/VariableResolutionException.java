package com.exe4j.config;

/**
 * Thrown when a variable reference cannot be resolved.
 */
public class VariableResolutionException extends RuntimeException {
    public VariableResolutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
