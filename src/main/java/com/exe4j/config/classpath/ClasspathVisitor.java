package com.exe4j.config.classpath;

import com.ejt.framework.classpath.ClassFileSet;
import com.exe4j.config.PathType;

import java.util.List;

/**
 * Walks class path entries and hands each archive, directory and scanned directory to the
 * matching visit method. Other entries are skipped.
 */
public abstract class ClasspathVisitor {
    private PathType pathType = PathType.CLASSPATH;

    /**
     * Visits entries, which belong to the path of the given type, adding what they contribute to
     * fileSet.
     */
    public void collect(PathType pathType, List<?> entries, ClassFileSet fileSet) {
        this.pathType = pathType;
        for (Object entry : entries) {
            if (entry instanceof ScanDirectoryEntry) {
                visitScanDirectory((ScanDirectoryEntry) entry, fileSet);
            } else if (entry instanceof ClasspathEntry.Directory) {
                visitDirectory((ClasspathEntry.Directory) entry, fileSet);
            } else if (entry instanceof ClasspathEntry.Archive) {
                visitArchive((ClasspathEntry.Archive) entry, fileSet);
            }
        }
    }

    /**
     * The type of the path whose entries are being visited.
     */
    protected PathType getPathType() {
        return pathType;
    }

    protected abstract void visitArchive(ClasspathEntry.Archive archive, ClassFileSet fileSet);

    protected abstract void visitDirectory(ClasspathEntry.Directory directory, ClassFileSet fileSet);

    protected abstract void visitScanDirectory(ScanDirectoryEntry scanDirectory, ClassFileSet fileSet);
}
