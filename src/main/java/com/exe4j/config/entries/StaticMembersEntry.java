package com.exe4j.config.entries;

import com.exe4j.beans.code.ScriptSource;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;

import org.jdom2.Element;

/**
 * Java source of static members shared by all scripts of a project. The source is kept as the
 * text of the entry's element, so line breaks survive.
 */
public class StaticMembersEntry extends ConfigEntry implements ScriptSource {
    private static final String SOURCE_PROPERTY = "source";

    private String source = "";

    public StaticMembersEntry(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        firePropertyChange(SOURCE_PROPERTY, this.source, source);
        this.source = source;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        source = element.getText();
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        element.setText(source);
    }
}
