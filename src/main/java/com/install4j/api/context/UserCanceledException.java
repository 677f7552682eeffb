package com.install4j.api.context;

/**
 * Thrown when the user cancels an operation, for example a question or a download.
 */
public class UserCanceledException extends Exception {

    public UserCanceledException() {
        super("Canceled by the user");
    }

    public UserCanceledException(String message) {
        super(message);
    }
}
