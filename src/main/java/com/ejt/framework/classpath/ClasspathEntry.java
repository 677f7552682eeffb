package com.ejt.framework.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file of a class path: a directory with class files, an archive or a single class file.
 */
public class ClasspathEntry {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public File getFile() {
        return new File(path);
    }

    /**
     * Returns true if the classes of the entry can be cached: those of an archive.
     */
    protected boolean isArchive() {
        File file = getFile();
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"));
    }

    /**
     * Returns a key that changes when the content of an archive changes.
     */
    String getCacheKey() {
        File file = getFile().getAbsoluteFile();
        return file.getPath() + ':' + file.length() + ':' + file.lastModified();
    }

    /**
     * Lists the classes of the entry. Archives that are opened for this are added to the list of
     * open files, which the caller closes. A missing file has no classes.
     */
    protected List<ClassEntry> listClasses(List<ZipFile> openFiles) throws IOException {
        List<ClassEntry> classes = new ArrayList<>();
        File file = getFile();
        if (file.isDirectory()) {
            Path root = file.toPath();
            try (Stream<Path> paths = Files.walk(root)) {
                paths.filter(p -> p.getFileName().toString().endsWith(".class") && Files.isRegularFile(p)).forEach(p ->
                        classes.add(new ClassEntry(ClassEntry.toClassName(root.relativize(p).toString()), p.toString(), () -> Files.newInputStream(p))));
            }
        } else if (isArchive() && file.isFile()) {
            ZipFile zipFile = new ZipFile(file);
            openFiles.add(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().endsWith(".class") && !entry.getName().startsWith("META-INF/")) {
                    classes.add(new ClassEntry(ClassEntry.toClassName(entry.getName()), file.getPath(), () -> zipFile.getInputStream(entry)));
                }
            }
        } else if (file.isFile() && file.getName().endsWith(".class")) {
            classes.add(new ClassEntry(null, file.getPath(), () -> new FileInputStream(file)));
        }
        return classes;
    }

    @Override
    public String toString() {
        return path;
    }
}
