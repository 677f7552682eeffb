package com.exe4j;

/**
 * Texts that the command-line programs put in front of their messages.
 */
public class Messages {
    /**
     * Starts an error message, as in "ERROR: the directory does not exist".
     */
    public static final String ERROR_PREFIX = "ERROR";

    private Messages() {
    }
}
