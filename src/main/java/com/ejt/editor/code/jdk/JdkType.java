package com.ejt.editor.code.jdk;

/**
 * Where the classes of the Java runtime for the code editor come from.
 */
public enum JdkType {
    /** The Java runtime of the IDE. */
    RUNTIME,
    /** A configured JDK. */
    JDK
}
