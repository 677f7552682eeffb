package com.ejt.scripting.compiler;

import com.ejt.scripting.errors.ScriptCompileException;

/**
 * Source code could not be compiled, because it has errors or because no Java compiler is
 * available; the message holds the errors of the compiler.
 */
public class CompilationException extends ScriptCompileException {
    public CompilationException(String message) {
        super(message);
    }
}
