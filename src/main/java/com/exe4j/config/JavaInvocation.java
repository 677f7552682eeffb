package com.exe4j.config;

import com.exe4j.config.items.ClassPath;

/**
 * The command line with which a launcher starts the JVM.
 */
public interface JavaInvocation {
    String getMainClass(boolean resolve);

    void setMainClass(String mainClass);

    String getArguments(boolean resolve);

    void setArguments(String arguments);

    String getVmParameters(boolean resolve);

    boolean isAllowVmPassthroughParameters();

    /**
     * The preferred JVM type, such as "server", "" for none.
     */
    String getPreferredVm();

    ClassPath getClassPath();

    ClassPath getClasspath();

    ClassPath getNativeLibraries();

    /**
     * The project that new class path entries are created for.
     */
    ArchiveSource getClasspathContext();
}
