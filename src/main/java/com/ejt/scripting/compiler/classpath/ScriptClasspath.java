package com.ejt.scripting.compiler.classpath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Additional archives and directories that scripts are compiled against.
 */
public class ScriptClasspath {
    private final List<File> entries = new ArrayList<>();

    public void addEntry(File entry) {
        entries.add(entry);
    }

    public List<File> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
