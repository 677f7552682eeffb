/*
 * Top-level entry pointing at one source path, persisted with writePath and readPath under the
 * "file" key. getSource(true) returns the path with variables expanded, and getSource(false)
 * returns the stored text.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;

import org.jdom2.Element;

public class FileEntry extends TopLevelEntry {
    public static final String FILE_TYPE = "file";
    public static final String FILE_KEY = "file";

    /**
     * Empty until set or read; readSettings passes the current value as the fallback.
     */
    private String source = "";


    public FileEntry(ArchiveSource project) {
        super(project, FILE_TYPE);
    }

    public String getSource(boolean expand) {
        return expandVariables(source, expand);
    }

    public void setSource(String source) {
        fireStringChange(FILE_KEY, this.source, source);
        this.source = source;
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writePath(element, FILE_KEY, source);
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        source = readPath(element, FILE_KEY, source);
    }

    @Override
    public String toString() {
        return super.toString() + " [source " + source + "]";
    }
}
