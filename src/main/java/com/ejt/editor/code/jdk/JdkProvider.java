package com.ejt.editor.code.jdk;

import java.util.List;

/**
 * Provides the configured JDKs.
 */
public interface JdkProvider<T> {
    List<T> getJdks();
}
