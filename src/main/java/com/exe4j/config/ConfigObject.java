package com.exe4j.config;

import org.jdom2.Element;

/**
 * An entry that a container reads and writes one by one with readEntry and writeEntry. Its own
 * values are read and written in readSettings and writeSettings.
 */
public abstract class ConfigObject extends ConfigEntry {
    protected ConfigObject(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    protected ConfigObject(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    public void readEntry(Element element) {
        read(element);
    }

    public void writeEntry(Element parent) {
        write(parent);
    }

    @Override
    protected void readContent(Element element) {
        readSettings(element);
    }

    @Override
    protected void writeContent(Element element) {
        writeSettings(element);
    }

    protected void readSettings(Element element) {
        readAttributes(element);
    }

    protected void writeSettings(Element element) {
        writeAttributes(element);
    }
}
