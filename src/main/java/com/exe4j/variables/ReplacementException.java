package com.exe4j.variables;

/**
 * A text refers to a variable or a localization key that is not defined, or to a variable that
 * refers back to itself.
 */
public class ReplacementException extends VariableException {
    public ReplacementException(String message) {
        super(message);
    }
}
