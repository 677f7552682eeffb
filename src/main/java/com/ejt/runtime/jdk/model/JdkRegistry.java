package com.ejt.runtime.jdk.model;

import java.util.List;

/**
 * The JDKs that the user has configured.
 */
public interface JdkRegistry<T> {
    List<T> getJdks();

    void setJdks(List<T> jdks);
}
