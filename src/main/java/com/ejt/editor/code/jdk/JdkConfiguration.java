package com.ejt.editor.code.jdk;

/**
 * The JDK choice of a project.
 */
public interface JdkConfiguration<T> {
    JdkType getJdkType();

    void setJdkType(JdkType jdkType);

    /**
     * Returns the chosen JDK, or null.
     */
    T getProjectJdk();

    void setProjectJdk(T jdk);
}
