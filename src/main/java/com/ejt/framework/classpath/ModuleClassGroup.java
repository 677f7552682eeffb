package com.ejt.framework.classpath;

import java.util.List;

/**
 * The classes of an archive. Results derived from them can be cached under the key, which
 * changes when the archive changes.
 */
public class ModuleClassGroup extends ClassGroup {
    private final String key;

    public ModuleClassGroup(String key, List<ClassEntry> classes) {
        super(classes);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
