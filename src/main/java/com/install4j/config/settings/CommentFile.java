/*
 * A custom-code entry stored as a file element that also carries a language id; the auto-update
 * settings keep a list of these and look them up by language. Content is read and written by the
 * base entry first and then extended with the languageId tag.
 */
package com.install4j.config.settings;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.model.CustomCodeEntry;
import com.install4j.config.ProjectTemplateConfig;

import java.io.File;

import org.jdom2.Element;

public class CommentFile extends CustomCodeEntry {
    public static final String tagName = "file";
    private static final String languageIdTag = "languageId";

    private String languageId = "";

    public CommentFile(ArchiveSource archiveSource) {
        super(archiveSource, tagName);
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        fireStringChange(languageIdTag, this.languageId, languageId);
        this.languageId = languageId;
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        // The language id is written after the base content, in the same order readContent uses.
        writeString(element, languageIdTag, languageId);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        // A missing languageId tag keeps the current value, which starts as an empty string.
        languageId = readString(element, languageIdTag, languageId);
    }

    public void updateFilePaths(File oldConfigDir, File newConfigDir) {
        // The path is taken unexpanded with getFile(false), rebased, and stored back through
        // setFile.
        setFile(ProjectTemplateConfig.resolvePath(getFile(false), oldConfigDir, newConfigDir));
    }

    @Override
    public boolean equals(Object obj) {
        // Because of the short-circuit, the cast runs only after super.equals returns true; two
        // entries are equal when the base check passes and their language ids match.
        return super.equals(obj) && languageId.equals(((CommentFile)obj).languageId);
    }
}
