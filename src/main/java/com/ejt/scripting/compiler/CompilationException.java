package com.ejt.scripting.compiler;

/**
 * Source code could not be compiled; the message holds the errors of the compiler.
 */
public class CompilationException extends Exception {
    public CompilationException(String message) {
        super(message);
    }
}
