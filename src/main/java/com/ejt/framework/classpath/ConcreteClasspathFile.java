package com.ejt.framework.classpath;

/**
 * An archive of a {@link ConcreteClasspath}.
 */
public class ConcreteClasspathFile extends JarFileEntry {
}
