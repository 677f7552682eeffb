package com.install4j.archive;

/**
 * An entry of an archive writer: a path inside the archive and its Unix permission bits. Entries
 * are ordered by their path, so an archive holds one entry per path and lists parents before
 * their children.
 */
public abstract class ArchiveEntry implements Comparable<ArchiveEntry>, Cloneable {
    /**
     * Maximum length of one path element, as HFS+ and most Unix file systems allow it.
     */
    private static final int MAX_ELEMENT_LENGTH = 255;

    /**
     * The entry name as given; it may use '\' or '/' as separator.
     */
    protected String name;
    private int mode;

    protected ArchiveEntry(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name with '/' as the only separator.
     */
    public String getPath() {
        return name.replace('\\', '/');
    }

    /**
     * Sets the path. A trailing separator is dropped, as a file system path names a directory
     * without one.
     */
    public void setPath(String path) {
        this.name = path;
        normalizePath();
    }

    /**
     * Returns the Unix permission bits, e.g. 0644.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Brings the name into the form that the archive writers store: '/' separators and the form
     * that normalizeName gives for the entry type.
     */
    public void prepare() {
        name = getPath();
        normalizeName();
    }

    /**
     * Drops trailing separators; entry types that mark directories by a trailing separator
     * override this.
     */
    public void normalizeName() {
        normalizePath();
    }

    private void normalizePath() {
        while (name.length() > 1 && name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
    }

    /**
     * Throws IllegalArgumentException if the path has an element that is "." or ".." or longer
     * than 255 characters.
     */
    public void validate() {
        String path = getPath();
        for (String element : path.split("/")) {
            if (element.equals("..") || element.equals(".")) {
                throw new IllegalArgumentException("the entry " + path + " contains a relative path element");
            }
            if (element.length() > MAX_ELEMENT_LENGTH) {
                throw new IllegalArgumentException("the entry " + path + " has a name longer than " + MAX_ELEMENT_LENGTH + " characters");
            }
        }
    }

    /**
     * The path without a trailing separator, so a directory entry "a/" and a link "a" are the
     * same entry.
     */
    private String getComparePath() {
        String path = getPath();
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    @Override
    public int compareTo(ArchiveEntry other) {
        return getComparePath().compareTo(other.getComparePath());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArchiveEntry && compareTo((ArchiveEntry)o) == 0;
    }

    @Override
    public int hashCode() {
        return getComparePath().hashCode();
    }

    @Override
    public ArchiveEntry clone() {
        try {
            return (ArchiveEntry)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getPath();
    }
}
