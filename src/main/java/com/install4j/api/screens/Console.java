package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

/**
 * Text input and output for installers that run in console mode.
 */
public interface Console {

    void println(String text);

    /**
     * Waits until the user presses Enter.
     */
    void waitForEnter() throws UserCanceledException;

    /**
     * Prints the message and reads a password without echoing it.
     *
     * @param defaultValue the value returned for empty input, or null
     */
    String askPassword(String message, String defaultValue) throws UserCanceledException;
}
