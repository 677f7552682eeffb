package com.exe4j.variables;

/**
 * A variable cannot be evaluated.
 */
public class VariableException extends RuntimeException {
    public VariableException(String message) {
        super(message);
    }
}
