package com.ejt.editor.code.jdk;

import com.ejt.editor.code.dialogs.SettingsDialog;

import java.awt.Window;

/**
 * What the code editor needs to know about JDKs: the configured ones, the choice of the project
 * and the dialog that changes them.
 */
public interface JdkContext<T> {
    JdkProvider<T> getJdkProvider();

    JdkConfiguration<T> getJdkConfiguration();

    /**
     * Returns the JDK whose classes the editor knows, or null for the Java runtime of the IDE.
     */
    JdkDefinition getJdk();

    SettingsDialog createSettingsDialog(Window owner);
}
