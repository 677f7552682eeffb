package com.ejt.framework.classselector;

import com.ejt.framework.classpath.ClasspathEntry;

/**
 * An entry of the class path that classes are selected from. The subclasses tell what kind of
 * file the path names.
 */
public abstract class ClassPathEntry extends ClasspathEntry {
}
