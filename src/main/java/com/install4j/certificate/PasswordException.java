/*
 * Checked exception that login and key store loading throw for a wrong or missing password.
 */
package com.install4j.certificate;

public class PasswordException extends Exception {
    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
