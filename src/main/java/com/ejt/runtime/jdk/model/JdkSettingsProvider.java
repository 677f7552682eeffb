package com.ejt.runtime.jdk.model;

/**
 * Gives access to the configured JDKs and to the JDK settings of a project.
 */
public interface JdkSettingsProvider<T> {
    JdkRegistry<T> getJdkRegistry();

    JdkSettings<T> getJdkSettings();
}
