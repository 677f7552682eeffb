package com.install4j.api.context;

/**
 * Thrown when a method is called in the elevated helper process that only works in the process
 * that shows the user interface.
 */
public class NotSupportedInElevationException extends RuntimeException {

    public NotSupportedInElevationException() {
        super("This method is not supported in an elevated helper process");
    }
}
