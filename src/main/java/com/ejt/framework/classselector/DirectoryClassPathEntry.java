package com.ejt.framework.classselector;

/**
 * A directory with class files of the class path that classes are selected from.
 */
public class DirectoryClassPathEntry extends ClassPathEntry {
    @Override
    protected boolean isArchive() {
        return false;
    }
}
