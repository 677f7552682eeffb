package com.ejt.scripting.errors;

/**
 * A script could not be compiled; the message names the script and holds the errors of the
 * compiler.
 */
public class ScriptCompileException extends Exception {
    public ScriptCompileException(String message) {
        super(message);
    }
}
