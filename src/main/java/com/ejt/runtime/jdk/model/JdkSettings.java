package com.ejt.runtime.jdk.model;

/**
 * The JDK that a project uses.
 */
public interface JdkSettings<T> {
    /**
     * Returns null if the project uses no configured JDK.
     */
    T getProjectJdk();

    void setProjectJdk(T jdk);
}
