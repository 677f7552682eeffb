package com.ejt.framework.classpath;

/**
 * A single class file of a class path.
 */
public class ClassFileEntry extends ClasspathEntry {
    @Override
    protected boolean isArchive() {
        return false;
    }
}
