package com.ejt.framework.classselector;

/**
 * A JAR or ZIP archive of the class path that classes are selected from.
 */
public class ArchiveClassPathEntry extends ClassPathEntry {
    @Override
    protected boolean isArchive() {
        return true;
    }
}
