package com.ejt.framework.classselector;

/**
 * A single class file of the class path that classes are selected from.
 */
public class ClassFileClassPathEntry extends ClassPathEntry {
    @Override
    protected boolean isArchive() {
        return false;
    }
}
