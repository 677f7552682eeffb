/*
 * Checked exception for failures while loading or reading certificates and keys that are not
 * reported as a password problem.
 */
package com.install4j.certificate;

public class CertificateSourceException extends Exception {
    public CertificateSourceException(String message) {
        super(message);
    }

    public CertificateSourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateSourceException(Throwable cause) {
        super(cause);
    }
}
