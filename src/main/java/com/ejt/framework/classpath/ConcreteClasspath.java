package com.ejt.framework.classpath;

/**
 * A class path whose entries are files resolved from a project, see {@link ConcreteClasspathFile}
 * and {@link ConcreteDirectory}.
 */
public class ConcreteClasspath extends Classpath {
}
