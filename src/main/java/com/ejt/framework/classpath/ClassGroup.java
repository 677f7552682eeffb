package com.ejt.framework.classpath;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The classes of one entry of a class path.
 */
public class ClassGroup implements Iterable<ClassEntry> {
    private final List<ClassEntry> classes;

    public ClassGroup(List<ClassEntry> classes) {
        this.classes = classes;
    }

    @Override
    public Iterator<ClassEntry> iterator() {
        return Collections.unmodifiableList(classes).iterator();
    }
}
