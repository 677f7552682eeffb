package com.ejt.framework.classpath;

/**
 * An archive of a class path.
 */
public class JarFileEntry extends ClasspathEntry {
    @Override
    protected boolean isArchive() {
        return true;
    }
}
