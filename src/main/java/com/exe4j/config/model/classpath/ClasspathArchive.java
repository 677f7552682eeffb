package com.exe4j.config.model.classpath;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.items.ClassPath;

/**
 * An archive that a build puts on the class path of an executable.
 */
public class ClasspathArchive extends ClassPath.ArchiveEntry {
    public ClasspathArchive(ArchiveSource context) {
        super(context);
    }
}
