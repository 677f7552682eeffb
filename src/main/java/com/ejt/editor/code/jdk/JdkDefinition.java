package com.ejt.editor.code.jdk;

import java.io.File;

/**
 * A JDK that the user has configured.
 */
public interface JdkDefinition {
    String getName();

    File getJavaHome();
}
