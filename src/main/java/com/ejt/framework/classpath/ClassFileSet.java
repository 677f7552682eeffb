package com.ejt.framework.classpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries of a class path in the order they were added.
 */
public class ClassFileSet {
    private final List<ClasspathEntry> entries = new ArrayList<>();

    public void add(ClasspathEntry entry) {
        entries.add(entry);
    }

    public List<ClasspathEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
