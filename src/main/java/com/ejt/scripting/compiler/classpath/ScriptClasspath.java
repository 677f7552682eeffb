package com.ejt.scripting.compiler.classpath;

import com.ejt.scripting.parser.model.JavaVersion;

/**
 * What the scripts of a project are compiled for: the Java version that the built installers
 * require.
 */
public class ScriptClasspath {
    private final JavaVersion javaVersion;

    /**
     * @param javaVersion the Java version, or null for the default of the compiler
     */
    public ScriptClasspath(JavaVersion javaVersion) {
        this.javaVersion = javaVersion;
    }

    /**
     * Returns the Java version that scripts are compiled for, or null for the default of the
     * compiler.
     */
    public JavaVersion getJavaVersion() {
        return javaVersion;
    }
}
