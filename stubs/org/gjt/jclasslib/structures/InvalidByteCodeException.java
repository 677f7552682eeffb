// Stands in for jclasslib's class-file reader (org.gjt.jclasslib), which no package registry
// serves: the exception for malformed class files.
package org.gjt.jclasslib.structures;

/**
 * Thrown when the bytes read are not a well-formed class file.
 */
public class InvalidByteCodeException extends Exception {
    public InvalidByteCodeException(String message) {
        super(message);
    }
}
