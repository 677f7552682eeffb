package com.exe4j.common;

/**
 * Input given on the command line or in a file that cannot be used, with a message that says why.
 */
public class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message) {
        super(message);
    }
}
