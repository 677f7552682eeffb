/*
 * Read view of a launcher's Java invocation that lets callers change only the main class and
 * arguments. JavaSettings implements it and answers getMinVersion and getMaxVersion from a
 * provider when its own bound is empty.
 */
package com.exe4j.config;

import com.exe4j.config.items.ClassPath;
import com.exe4j.config.items.SearchSequence;

/**
 * The Java invocation of a launcher as a native bundle builder sees it.
 */
public interface JavaConfig {
    String getMainClass(boolean resolve);

    void setMainClass(String mainClass);

    String getArguments(boolean resolve);

    void setArguments(String arguments);

    String getVmParameters(boolean resolve);

    String getMinVersion();

    String getMaxVersion();

    boolean isAllowBeta();

    boolean isAllowPassthrough();

    boolean isUseModulePath();

    ClassPath getClassPath();

    ClassPath getModulePath();

    ClassPath getNativeLibraryDirectories();

    SearchSequence getSearchSequence();

    String getVersionSpecificVmOptions();
}
