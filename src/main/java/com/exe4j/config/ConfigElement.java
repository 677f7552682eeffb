package com.exe4j.config;

import com.exe4j.build.io.lookup.FileNameLister;

import java.io.File;

import org.jdom2.Element;

/**
 * An entry that refers to a file or directory by its path. The path may contain variables and,
 * in its last segment, one "*" wildcard.
 */
public abstract class ConfigElement extends ConfigEntry {
    private static final String PATH_KEY = "path";

    private String path = "";

    protected ConfigElement(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    protected ConfigElement(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    /**
     * The path as entered, with variables replaced if resolve is set.
     */
    public String getPath(boolean resolve) {
        return translatePath(path, resolve);
    }

    /**
     * The path with variables replaced, or defaultPath if the path is empty.
     */
    public String getPathOrDefault(String defaultPath) {
        String resolved = getPath(true);
        return resolved.trim().isEmpty() ? defaultPath : resolved;
    }

    public String getPath(String defaultPath) {
        return getPathOrDefault(defaultPath);
    }

    /**
     * The path with variables replaced and a "*" wildcard in its last segment replaced by the
     * first matching name that lister knows. Without a match the path keeps its wildcard.
     */
    public String getPath(FileNameLister lister) {
        String resolved = getPathOrDefault(".");
        int wildcard = resolved.indexOf('*');
        int separator = Math.max(resolved.lastIndexOf('/'), resolved.lastIndexOf('\\'));
        if (wildcard < 0 || wildcard < separator) {
            return resolved;
        }
        String directory = separator < 0 ? null : resolved.substring(0, separator);
        String prefix = resolved.substring(separator + 1, wildcard);
        String suffix = resolved.substring(wildcard + 1);
        String[] names = lister.listFileNames(directory == null ? null : directory.replace('\\', '/'), prefix, suffix);
        if (names == null || names.length == 0) {
            return resolved;
        }
        return directory == null ? names[0] : directory + File.separator + names[0];
    }

    /**
     * The path for lists and reports: relative to the project directory where possible.
     */
    public String getDisplayPath(boolean resolve) {
        return getArchiveSource().getPathConverter().toRelativePath(getPath(resolve));
    }

    public void setPath(String path) {
        String oldPath = this.path;
        this.path = path;
        firePropertyChange(PATH_KEY, oldPath, path);
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        path = readPath(element, PATH_KEY, path);
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        writePath(element, PATH_KEY, path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConfigElement other = (ConfigElement) o;
        return path.equals(other.path) && getReferenceName(false).equals(other.getReferenceName(false));
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
