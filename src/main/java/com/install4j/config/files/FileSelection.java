package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A selection of paths of the distribution tree: either all files or the listed entries. It is
 * stored as one element named after the selection.
 */
public class FileSelection implements ComponentFiles {
    private static final String SELECTION_ELEMENT = "fileSelection";
    private static final String ALL_FILES_KEY = "allFiles";

    private final ArchiveSource root;
    private final String elementName;
    private boolean allFiles;
    private final List<FileEntry> entries = new ArrayList<>();

    public FileSelection(ArchiveSource root, boolean allFiles) {
        this(root, SELECTION_ELEMENT, allFiles);
    }

    protected FileSelection(ArchiveSource root, String elementName, boolean allFiles) {
        this.root = root;
        this.elementName = elementName;
        this.allFiles = allFiles;
    }

    public boolean isAllFiles() {
        return allFiles;
    }

    public void setAllFiles(boolean allFiles) {
        this.allFiles = allFiles;
    }

    @Override
    public boolean isAllIncluded() {
        return allFiles;
    }

    /**
     * The live list of the selected entries.
     */
    @Override
    public List<FileEntry> getEntries() {
        return entries;
    }

    /**
     * Adds the selection as a child of parent.
     */
    public void exportXml(Element parent) {
        Element element = new Element(elementName);
        element.setAttribute(ALL_FILES_KEY, String.valueOf(allFiles));
        for (FileEntry entry : entries) {
            entry.writeElement(element);
        }
        parent.addContent(element);
    }

    /**
     * Reads the selection from its child of parent. Without the child nothing changes.
     */
    public void importXml(Element parent) {
        Element element = parent.getChild(elementName);
        if (element == null) {
            return;
        }
        String allFilesValue = element.getAttributeValue(ALL_FILES_KEY);
        if (allFilesValue != null) {
            allFiles = Boolean.parseBoolean(allFilesValue);
        }
        entries.clear();
        for (Element child : element.getChildren(FileEntry.ENTRY_TYPE)) {
            FileEntry entry = new FileEntry(root);
            entry.readElement(child);
            entries.add(entry);
        }
    }
}
