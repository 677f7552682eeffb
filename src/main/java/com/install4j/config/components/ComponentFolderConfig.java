/*
 * A folder node of the component tree: it stores an expanded flag and a list of child nodes, and
 * it writes the children under its own element, so the folder's element holds the whole subtree.
 * It passes false for allFiles to ComponentConfig and is never downloadable.
 */
package com.install4j.config.components;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ComponentsConfig;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A folder of the component tree. It groups components and other folders and holds no files.
 */
public class ComponentFolderConfig extends ComponentConfig implements ComponentContainer, ComponentFolder {
    public static final String COMPONENT_FOLDER_TYPE = "componentFolder";

    private static final String EXPANDED_KEY = "expanded";

    /**
     * getChildren and getEntries both return this list itself, so a change made through either one
     * alters the folder's children directly.
     */
    private List<ComponentConfig> children = new ArrayList<>();
    private boolean expanded = true;

    public ComponentFolderConfig(ArchiveSource root) {
        super(root, COMPONENT_FOLDER_TYPE, false);
    }

    @Override
    public List<ComponentConfig> getChildren() {
        return children;
    }

    @Override
    public List<ComponentConfig> getEntries() {
        return children;
    }

    /**
     * Whether the installer shows the folder expanded at first.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        fireBooleanChange(EXPANDED_KEY, this.expanded, expanded);
        this.expanded = expanded;
    }

    @Override
    public boolean isDownloadable() {
        return false;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        expanded = readBoolean(element, EXPANDED_KEY, expanded);
        // ComponentsConfig.readComponents fills this list from the element after the folder's own
        // fields have been read.
        ComponentsConfig.readComponents(element, children, getRoot());
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, EXPANDED_KEY, expanded);
        // Each child is written inside this folder's element, in list order, after the expanded
        // flag.
        for (ComponentConfig child : children) {
            child.writeElement(element);
        }
    }
}
