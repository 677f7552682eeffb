package com.exe4j.config.classpath;

import com.ejt.framework.classpath.ConcreteClasspath;
import com.exe4j.config.BuildInfo;
import com.exe4j.config.ConfigBean;

import java.util.List;

/**
 * Turns the class path entries of executables into the concrete files and directories they
 * stand for.
 */
public interface FileCollector {
    ConcreteClasspath concreteClasspathEntries(BuildInfo buildInfo, List<ConfigBean> installerExes);
}
