package com.ejt.scripting.errors;

import com.ejt.scripting.compiler.CompilationException;

/**
 * A script could not be compiled; the message names the script and holds the errors of the
 * compiler.
 */
public class ScriptCompileException extends CompilationException {
    public ScriptCompileException(String message) {
        super(message);
    }
}
