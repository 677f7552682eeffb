/*
 * Describes a script source whose mode picks one of three cases: no script, a script file path, or
 * script text entered directly. Mode, file and content setters fire change events, while copyFrom
 * and its aliases assign the fields directly. The validate methods each report an error only in
 * their own mode. The mode and file are written through the enum and path helpers, and the content
 * as the text of a child element. When reading, a missing mode is inferred from whether content
 * was read. recordPaths and checkPaths bracket resolvePaths so a caller can tell whether the file
 * path changed.
 */
package com.install4j.config.launcher;

import com.ejt.framework.html.HtmlUtil;
import com.ejt.framework.util.ChangeDetector;
import com.ejt.framework.util.ErrorCollector;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.HtmlReportExporter;

import java.io.File;

import org.jdom2.Element;

public class ContentSource extends ConfigBean implements Cloneable {
    private static final String MODE_KEY = "mode";
    private static final String FILE_KEY = "file";
    private static final String CONTENT_KEY = "content";

    public static final String DEFAULT_FILE = "";
    public static final String DEFAULT_CONTENT = "";
    /**
     * A new source has no script until a mode is set or read.
     */
    public static final ContentSourceMode DEFAULT_MODE = ContentSourceMode.NONE;

    private ContentSourceMode mode = DEFAULT_MODE;
    private String file = DEFAULT_FILE;
    private String content = DEFAULT_CONTENT;

    public ContentSource(ArchiveSource configVersion) {
        super(configVersion);
    }

    public ContentSourceMode getMode() {
        return mode;
    }

    public void setMode(ContentSourceMode mode) {
        // Firing before the assignment passes the still-unchanged old mode to listeners.
        fireObjectChange(MODE_KEY, this.mode, mode);
        this.mode = mode;
    }

    public String getFile(boolean translate) {
        return translate(file, translate);
    }

    public void setFile(String file) {
        fireStringChange(FILE_KEY, this.file, file);
        this.file = file;
    }

    public String getContent(boolean translate) {
        return translate(content, translate);
    }

    public void setContent(String content) {
        fireStringChange(CONTENT_KEY, this.content, content);
        this.content = content;
    }

    /**
     * Reports a file source without a file name.
     */
    public void validateFile(ErrorCollector errors) {
        // A file name of only whitespace counts as missing, and a blank file name is not reported
        // in NONE or DIRECT mode.
        if (mode == ContentSourceMode.FILE && file.trim().isEmpty()) {
            errors.addError("No script file is given.");
        }
    }

    /**
     * Reports a direct source without content.
     */
    public void validateContent(ErrorCollector errors) {
        if (mode == ContentSourceMode.DIRECT && content.trim().isEmpty()) {
            errors.addError("No script is given.");
        }
    }

    @Override
    public void writeXml(Element el) {
        // readXml reads the content back from the same child element that is written here.
        writeEnum(el, MODE_KEY, mode);
        writePath(el, FILE_KEY, String.valueOf(file));
        Element compound = new Element(CONTENT_KEY);
        compound.setText(content);
        el.addContent(compound);
    }

    @Override
    public void readXml(Element el) {
        // Content is read first because the mode's fallback depends on it: saved data with the
        // text "x" and no mode reads as DIRECT, while missing or empty content gives NONE. Without
        // the child element, content keeps its current value.
        Element ce = el.getChild(CONTENT_KEY);
        if (ce != null) {
            content = ce.getText();
        }
        mode = readEnum(el, MODE_KEY, content.length() > 0 ? ContentSourceMode.DIRECT : ContentSourceMode.NONE);
        file = readPath(el, FILE_KEY, file);
    }

    public String getDescription() {
        // Returns HTML: an unchecked box for NONE, the escaped untranslated path for FILE and the
        // escaped content for DIRECT; any other mode throws.
        switch (mode) {
            case NONE:
                return HtmlReportExporter.renderCheckbox(false);
            case FILE:
                return "from file '" + HtmlUtil.escape(getFile(false)) + "'";
            case DIRECT:
                return HtmlUtil.escape(content);
            default:
                throw new RuntimeException(mode.toString());
        }
    }

    /**
     * Records the file path, so that checkPaths can tell whether resolvePaths changed it.
     */
    public void recordPaths(ChangeDetector changeDetector) {
        changeDetector.record(FILE_KEY, file);
    }

    public void checkPaths(ChangeDetector changeDetector) {
        // Compares the current path with the value recorded under the same key by recordPaths.
        changeDetector.check(FILE_KEY, file);
    }

    /**
     * Takes the mode, file and content of the given script, without firing change events.
     */
    public void setCustomScript(ContentSource script) {
        copyFrom(script);
    }

    /**
     * Same as setCustomScript under another name.
     */
    public void setText(ContentSource script) {
        copyFrom(script);
    }

    public void resolvePaths(File sourceFile, File destFile) {
        // Going through setFile means that a changed path fires a change event, unlike copyFrom.
        setFile(ProjectTemplateConfig.resolvePath(file, sourceFile, destFile));
    }

    public void copyFrom(ContentSource cs) {
        // The fields are assigned directly, so no change events fire and the string references are
        // shared with the other source.
        this.mode = cs.mode;
        this.file = cs.file;
        this.content = cs.content;
    }
    
    protected ContentSource copy() {
        try {
            // The checked exception is wrapped so callers of copy need no handler.
            return (ContentSource)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Routing clone through copy keeps one cloning path for both names.
        return copy();
    }

}
