package com.install4j.api.beans;

/**
 * What happens when a text refers to a variable that is not defined.
 */
public enum VariableErrorHandlingDescriptor {
    /** The reference is left in the text. */
    IGNORE,
    /** The reference is replaced with an empty string. */
    EMPTY,
    /** The replacement fails with an error. */
    FAIL
}
