/*
 * Holds the auto-update settings: optional minimum and maximum updatable versions, each gated by
 * its own flag, plus a list of per-language comment files and a list of name/value attributes.
 * read and write keep these under one autoUpdate child of a parent element, and both lists are
 * rebuilt from nested container elements. Each setter fires a change event with the old value
 * before it assigns the new one. writeSummary turns the same state into rows of an HTML key/value
 * report, and updateFilePaths moves the comment-file paths when the config directory changes.
 */
package com.install4j.config.settings;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.MessageBundle;
import com.install4j.gui.HtmlReportExporter;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class AutoUpdateConfig extends ConfigBean {

    private static final String tagName = "autoUpdate";

    private static final String useMinUpdatableTag = "useMinUpdatableVersion";
    private static final String minUpdatableTag = "minUpdatableVersion";
    private static final String useMaxUpdatableTag = "useMaxUpdatableVersion";
    private static final String maxUpdatableTag = "maxUpdatableVersion";
    private static final String commentFilesTag = "commentFiles";
    private static final String customAttributesTag = "customAttributes";

    /**
     * The flag decides whether minUpdatableVersion counts; the summary hands both to
     * formatOptionalValue, so a stored version with the flag off is still kept and written.
     */
    private boolean useMinUpdatable = false;
    private String minUpdatableVersion = "";
    private boolean useMaxUpdatable = false;
    private String maxUpdatableVersion = "";
    /**
     * The getters return these list objects themselves, so a caller that edits a returned list
     * changes this config directly and no change event fires.
     */
    private List<CommentFile> commentFiles = new ArrayList<CommentFile>();
    private List<CustomAttribute> customAttributes = new ArrayList<CustomAttribute>();

    public AutoUpdateConfig(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    public boolean isUseMinUpdatable() {
        return useMinUpdatable;
    }

    public void setUseMinUpdatable(boolean useMinUpdatable) {
        // The event is fired while the field still holds the previous value, which is the value
        // passed as old.
        firePropertyChange(useMinUpdatableTag, this.useMinUpdatable, useMinUpdatable);
        this.useMinUpdatable = useMinUpdatable;
    }

    public String getMinUpdatableVersion(boolean format) {
        // The field keeps the raw text; format is passed to expandVariables on each call, so
        // variables are resolved on demand and never stored.
        return expandVariables(minUpdatableVersion, format);
    }

    public void setMinUpdatableVersion(String minUpdatableVersion) {
        fireStringChange(minUpdatableTag, this.minUpdatableVersion, minUpdatableVersion);
        this.minUpdatableVersion = minUpdatableVersion;
    }

    public boolean isUseMaxUpdatable() {
        return useMaxUpdatable;
    }

    public void setUseMaxUpdatable(boolean useMaxUpdatable) {
        firePropertyChange(useMaxUpdatableTag, this.useMaxUpdatable, useMaxUpdatable);
        this.useMaxUpdatable = useMaxUpdatable;
    }

    public String getMaxUpdatableVersion(boolean format) {
        return expandVariables(maxUpdatableVersion, format);
    }

    public void setMaxUpdatableVersion(String maxUpdatableVersion) {
        fireStringChange(maxUpdatableTag, this.maxUpdatableVersion, maxUpdatableVersion);
        this.maxUpdatableVersion = maxUpdatableVersion;
    }

    public List<CommentFile> getCommentFiles() {
        return commentFiles;
    }

    public void setCommentFiles(List<CommentFile> commentFiles) {
        // The whole list is swapped by reference, and the previous list object is reported as the
        // old value.
        firePropertyChange(commentFilesTag, this.commentFiles, commentFiles);
        this.commentFiles = commentFiles;
    }

    public List<CustomAttribute> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
        firePropertyChange(customAttributesTag, this.customAttributes, customAttributes);
        this.customAttributes = customAttributes;
    }

    /**
     * Linear scan that returns the first entry whose language id equals localeId exactly; with
     * duplicate ids the later entries are never found, and null comes back when nothing matches.
     */
    public CommentFile findCommentFile(String localeId) {
        for (CommentFile commentFile : this.commentFiles) {
            if (commentFile.getLanguageId().equals(localeId)) return commentFile;
        }
        return null;
    }


    @Override
    public void read(Element element) {
        final Element e = element.getChild(tagName);
        // Without an autoUpdate child nothing is touched, not even the two lists, so earlier
        // values survive.
        if (e == null) {
            return;
        }
        // Each read passes the current field as the default, so a missing tag keeps the value the
        // field already had.
        useMinUpdatable = readBoolean(e, useMinUpdatableTag, useMinUpdatable);
        minUpdatableVersion = readString(e, minUpdatableTag, minUpdatableVersion);
        useMaxUpdatable = readBoolean(e, useMaxUpdatableTag, useMaxUpdatable);
        maxUpdatableVersion = readString(e, maxUpdatableTag, maxUpdatableVersion);
        readCommentFiles(e);
        readCustomAttributes(e);
    }

    private void readCommentFiles(Element parentElement) {
        // The list is cleared before anything is looked up, so a missing commentFiles container
        // leaves the list empty rather than keeping old entries, and a second read never appends
        // to the first.
        commentFiles.clear();
        Element e = parentElement.getChild(commentFilesTag);
        if (e == null) return;

        // Only children named CommentFile.tagName are taken, in document order; each becomes a new
        // CommentFile that shares this bean's archive source.
        for (Object aChildren : e.getChildren(CommentFile.tagName)) {
            Element file = (Element)aChildren;
            CommentFile commentFile = new CommentFile(getArchiveSource());
            commentFile.read(file);
            commentFiles.add(commentFile);
        }
    }

    private void readCustomAttributes(Element parentElement) {
        // Same clear-then-fill rule as the comment files: a missing container leaves an empty
        // list.
        customAttributes.clear();
        Element e = parentElement.getChild(customAttributesTag);
        if (e == null) return;
        for (Object aChildren : e.getChildren(CustomAttribute.tagName)) {
            Element child = (Element)aChildren;
            CustomAttribute customAttribute = new CustomAttribute(getArchiveSource());
            customAttribute.read(child);
            customAttributes.add(customAttribute);
        }
    }

    @Override
    public void write(Element element) {
        // A fresh element is built and appended on each call, so writing twice into one parent
        // yields two autoUpdate children.
        final Element e = new Element(tagName);
        writeBoolean(e, useMinUpdatableTag, useMinUpdatable);
        writeString(e, minUpdatableTag, minUpdatableVersion);
        writeBoolean(e, useMaxUpdatableTag, useMaxUpdatable);
        writeString(e, maxUpdatableTag, maxUpdatableVersion);
        writeCommentFiles(e);
        writeCustomAttributes(e);
        element.addContent(e);
    }

    private void writeCustomAttributes(Element parentElement) {
        Element e = new Element(customAttributesTag);
        for (CustomAttribute customAttribute : customAttributes) {
            customAttribute.write(e);
        }
        // The container is added even when the list is empty, so read finds it and ends with an
        // empty list.
        parentElement.addContent(e);
    }

    private void writeCommentFiles(Element parentElement) {
        // Each CommentFile writes its own file element into this container, in list order, which
        // read preserves.
        Element e = new Element(commentFilesTag);
        for (CommentFile commentFile : commentFiles) {
            commentFile.write(e);
        }
        parentElement.addContent(e);
    }

    public void updateFilePaths(File oldConfigDir, File newConfigDir) {
        // Only comment files carry file paths here; version strings and custom attributes are left
        // as they are.
        for (CommentFile commentFile : this.commentFiles) {
            commentFile.updateFilePaths(oldConfigDir, newConfigDir);
        }
    }

    public void writeSummary(PrintWriter pw, List<String[]> table) {
        // Four rows are appended to the caller's table, and then the whole table is written,
        // including any rows the caller added before.
        table.add(new String[]{"Minimum updatable version", HtmlReportExporter.formatOptionalValue(useMinUpdatable, minUpdatableVersion)});
        table.add(new String[]{"Maximum updatable version", HtmlReportExporter.formatOptionalValue(useMaxUpdatable, maxUpdatableVersion)});
        table.add(new String[]{"Files with comments", describeCommentFiles()});
        table.add(new String[]{"Additional attributes", describeCustomAttributes()});

        HtmlReportExporter.writeKeyValueList(pw, table);
    }

    /**
     * Builds an HTML fragment with one "language => path" entry per comment file, separated by
     * <br>, or "[not set]" when the list is empty; for two files the result is "A => x<br>B => y".
     */
    private String describeCommentFiles() {
        StringBuilder sb = new StringBuilder();
        if (commentFiles.size() == 0) {
            sb.append("[not set]");
        } else {
            boolean first = true;
            for (CommentFile commentFile : commentFiles) {
                if (!first) {
                    sb.append("<br>");
                } else {
                    first = false;
                }
                final String languageId = commentFile.getLanguageId();
                MessageBundle.LanguageInfo localeInfo = MessageBundle.getInstance().getLanguageInfo(languageId);
                // A language id the message bundle does not know is appended as the raw id without
                // escaping; a known one shows its escaped display name.
                if (localeInfo == null) {
                    sb.append(languageId);
                } else {
                    sb.append(com.ejt.framework.html.HtmlUtil.escape(localeInfo.getDisplayName()));
                }
                sb.append(" => ");
                // getFile(false) gives the path as stored, without expansion, and it is
                // HTML-escaped.
                sb.append(com.ejt.framework.html.HtmlUtil.escape(commentFile.getFile(false)));
            }
        }
        return sb.toString();
    }

    /**
     * Same layout as the comment-file text but with escaped "name=value" pairs; for example the
     * attributes a=1 and b=2 give "a=1<br>b=2".
     */
    private String describeCustomAttributes() {
        StringBuilder sb = new StringBuilder();
        if (customAttributes.size() == 0) {
            sb.append("[not set]");
        } else {
            boolean first = true;
            for (CustomAttribute attr : customAttributes) {
                if (!first) {
                    sb.append("<br>");
                } else {
                    first = false;
                }
                sb.append(com.ejt.framework.html.HtmlUtil.escape(attr.getName()));
                sb.append("=");
                sb.append(com.ejt.framework.html.HtmlUtil.escape(attr.getValue()));
            }
        }
        return sb.toString();
    }
}
