package com.ejt.framework.classpath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * A class path whose classes can be read group by group, one group per entry. Archives stay open
 * until {@link #dispose()}.
 */
public class Classpath extends ClassFileSet implements ClassPathContext {
    private final List<ZipFile> openFiles = new ArrayList<>();

    /**
     * Same as {@link #add(ClasspathEntry)}.
     */
    public void addEntry(ClasspathEntry entry) {
        add(entry);
    }

    @Override
    public List<ClassGroup> getGroups() throws IOException {
        List<ClassGroup> groups = new ArrayList<>();
        for (ClasspathEntry entry : getEntries()) {
            List<ClassEntry> classes = entry.listClasses(openFiles);
            groups.add(entry.isArchive() ? new ModuleClassGroup(entry.getCacheKey(), classes) : new ClassGroup(classes));
        }
        return groups;
    }

    @Override
    public void dispose() {
        for (ZipFile zipFile : openFiles) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
                // the file is no longer used
            }
        }
        openFiles.clear();
    }
}
