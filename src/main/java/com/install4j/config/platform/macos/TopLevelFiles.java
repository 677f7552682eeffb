/*
 * Ordered list of file and symlink entries, persisted as children of one topLevelFiles element
 * inside the parent element. readSettings rebuilds the list from scratch, choosing the entry class
 * by each child's element name. writeSettings appends a fresh element, so writing and then reading
 * gives the same entries in the same order.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.exe4j.model.ProjectComponent;
import com.exe4j.config.ConfigObject;
import com.install4j.config.ProjectTemplateConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class TopLevelFiles extends ProjectComponent {
    private static final String TOP_LEVEL_FILES_KEY = "topLevelFiles";

    private List<TopLevelEntry> entries = new ArrayList<>();

    public TopLevelFiles(ArchiveSource project) {
        super(project);
    }

    public void relocateFiles(File oldProjectFolder, File newProjectFolder) {
        // Uses the unexpanded source so that variable references survive the rebasing.
        for (ConfigObject entry : entries) {
            if (entry instanceof FileEntry) {
                FileEntry fileEntry = (FileEntry) entry;
                fileEntry.setSource(ProjectTemplateConfig.resolvePath(fileEntry.getSource(false), oldProjectFolder, newProjectFolder));
            }
        }
    }

    public List<TopLevelEntry> getEntries() {
        return entries;
    }

    @Override
    public void writeSettings(Element parent) {
        // Added even when there are no entries, so an empty list still writes an empty element.
        Element element = new Element(TOP_LEVEL_FILES_KEY);
        for (ConfigObject entry : entries) {
            entry.writeEntry(element);
        }
        parent.addContent(element);
    }

    @Override
    public void readSettings(Element element) {
        // Cleared first, so reading twice does not duplicate entries. A parent without the child
        // element leaves the list empty, and children with other names are skipped.
        entries.clear();
        Element filesElement = element.getChild(TOP_LEVEL_FILES_KEY);
        if (filesElement != null) {
            List<Element> children = filesElement.getChildren();
            for (Element child : children) {
                TopLevelEntry topLevelEntry = null;
                if (child.getName().equals(FileEntry.FILE_TYPE))
                    topLevelEntry = new FileEntry(getOwnerProject());
                else if (child.getName().equals(SymlinkEntry.TYPE))
                    topLevelEntry = new SymlinkEntry(getOwnerProject());
                if (topLevelEntry != null) {
                    topLevelEntry.readEntry(child);
                    entries.add(topLevelEntry);
                }
            }
        }

    }
}
