/*
 * Walks classpath entries and adds the matching jars and class files from the media's file tree to
 * a ClassFileSet. Each entry is looked up under the media root and under every top-level directory
 * whose name starts with ".i4j_". An entry present in several roots is therefore added once per
 * root. Jar paths go through fileOverrides, which maps tree nodes to replacement files. Class
 * files found in directories always use the node's own file.
 */
package com.install4j.build.io;

import com.ejt.framework.classpath.ClassFileEntry;
import com.ejt.framework.classpath.ClassFileSet;
import com.ejt.framework.classpath.JarFileEntry;
import com.exe4j.config.classpath.ClasspathEntry;
import com.exe4j.config.classpath.ClasspathVisitor;
import com.exe4j.config.classpath.ScanDirectoryEntry;
import com.install4j.build.InstallerMediaBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryFileCollector extends ClasspathVisitor {

    private final Map<FileTree, File> fileOverrides;
    /**
     * Filled once in the constructor, so roots added to the tree later are not searched.
     */
    private List<FileTree> rootEntries = new ArrayList<>();

    public LibraryFileCollector(InstallerMediaBuilder mediaBuilder, Map<FileTree, File> fileOverrides) {
        this.fileOverrides = fileOverrides;
        rootEntries.add(mediaBuilder.getRootFile());
        for (FileTree entry : mediaBuilder.getRootFile().getChildren()) {
            if (entry.isDirectory() && entry.getName().startsWith(".i4j_")) {
                rootEntries.add(entry);
            }
        }
    }

    @Override
    protected void visitArchive(ClasspathEntry.Archive dependency, ClassFileSet fileCollector) {
        for (FileTree rootEntry : rootEntries) {
            FileTree targetFile = rootEntry.getChild(dependency.getPath(rootEntry));
            // The node must be a file; a directory at the archive path is ignored.
            if (targetFile != null && targetFile.isFile()) {
                JarFileEntry jarEntry = new JarFileEntry();
                jarEntry.setPath(getOverridePath(targetFile));
                fileCollector.add(jarEntry);
            }
        }

    }

    @Override
    protected void visitDirectory(ClasspathEntry.Directory dependency, ClassFileSet fileCollector) {
        for (FileTree rootEntry : rootEntries) {
            FileTree targetFile = rootEntry.getChild(dependency.getPath(rootEntry));
            if (targetFile != null && targetFile.isDirectory()) {
                collectClassFiles(targetFile, fileCollector);
            }
        }
    }

    /**
     * Recurses through all subdirectories and adds each file ending in ".class" by absolute path.
     */
    private void collectClassFiles(FileTree targetDir, ClassFileSet fileCollector) {
        for (FileTree child : targetDir.getChildren()) {
            if (child.isDirectory()) {
                collectClassFiles(child, fileCollector);
            } else if (child.getFile().getName().endsWith(".class")) {
                ClassFileEntry classFile = new ClassFileEntry();
                classFile.setPath(child.getFile().getAbsolutePath());
                fileCollector.add(classFile);
            }
        }
    }

    @Override
    protected void visitScanDirectory(ScanDirectoryEntry dependency, ClassFileSet fileCollector) {
        for (FileTree rootEntry : rootEntries) {
            FileTree targetDir = rootEntry.getChild(dependency.getPath(rootEntry));
            // Only direct children are checked, with case-insensitive ".jar" or ".zip" endings;
            // subdirectories are not descended.
            if (targetDir != null) {
                for (FileTree child : targetDir.getChildren()) {
                    String lowerCase = child.getName().toLowerCase();
                    if (child.isFile() && (lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip"))) {
                        JarFileEntry jarEntry = new JarFileEntry();
                        jarEntry.setPath(getOverridePath(child));
                        fileCollector.add(jarEntry);
                    }
                }
            }
        }
    }

    /**
     * Prefers the replacement file mapped to this node, falling back to the node's own file.
     */
    private String getOverridePath(FileTree targetFile) {
        File file = fileOverrides.get(targetFile);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return targetFile.getFile().getAbsolutePath();
    }
}
