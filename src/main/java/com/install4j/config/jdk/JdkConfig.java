package com.install4j.config.jdk;

import com.ejt.editor.code.jdk.JdkDefinition;

/**
 * A JDK that the user has configured in the IDE. The code editor takes the classes of the Java
 * runtime from it.
 */
public interface JdkConfig extends JdkDefinition {
}
