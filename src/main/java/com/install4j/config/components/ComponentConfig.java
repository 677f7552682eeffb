/*
 * Holds what every node of the component tree shares: a description, two display flags and a file
 * selection, which are read and written through the readContent and writeContent hooks. Subclasses
 * pass allFiles, which goes on to the file selection, and decide isDownloadable. Each setter fires
 * its change event before it stores the new value. Reading and writing handle the fields in the
 * same order after the superclass, so an element written by a node reads back into the same
 * fields.
 */
package com.install4j.config.components;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;
import com.install4j.config.files.FileSelection;

import org.jdom2.Element;

/**
 * A node of the tree of installation components, with the name, the description and the files
 * that the installer shows for it.
 */
public abstract class ComponentConfig extends ConfigItem implements ComponentEntry {
    private static final String DESCRIPTION_ELEMENT = "description";
    private static final String DISPLAY_DESCRIPTION_KEY = "displayDescription";
    private static final String HIDE_HELP_BUTTON_KEY = "hideHelpButton";

    /**
     * Starts empty, not null, and readContent passes the current value as the fallback, so a fresh
     * node keeps it when the element has no description.
     */
    private String description = "";
    private boolean displayDescription = false;
    private boolean hideHelpButton = false;
    private final FileSelection files;

    protected ComponentConfig(ArchiveSource root, String typeName, boolean allFiles) {
        super(root, typeName);
        files = new FileSelection(root, allFiles);
    }

    /**
     * The resolve flag goes straight to resolveValue, so callers choose between the stored text
     * and its resolved form.
     */
    public String getDescription(boolean resolve) {
        return resolveValue(description, resolve);
    }

    public void setDescription(String description) {
        // The event is fired while the field still holds the old value, and it uses the element
        // name as the property name.
        fireStringChange(DESCRIPTION_ELEMENT, this.description, description);
        this.description = description;
    }

    /**
     * Whether the installer shows the description below the component tree.
     */
    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        fireBooleanChange(DISPLAY_DESCRIPTION_KEY, this.displayDescription, displayDescription);
        this.displayDescription = displayDescription;
    }

    public boolean isHideHelpButton() {
        return hideHelpButton;
    }

    public void setHideHelpButton(boolean hideHelpButton) {
        fireBooleanChange(HIDE_HELP_BUTTON_KEY, this.hideHelpButton, hideHelpButton);
        this.hideHelpButton = hideHelpButton;
    }

    /**
     * The paths of the distribution tree that belong to the node.
     */
    public FileSelection getFileSelection() {
        return files;
    }

    /**
     * Folders answer false, and downloadable components answer their stored flag.
     */
    public abstract boolean isDownloadable();

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        // Each read passes the field's current value as its fallback, so the defaults above are
        // what a fresh node keeps for anything the element lacks.
        description = readStringElement(element, DESCRIPTION_ELEMENT, description);
        displayDescription = readBoolean(element, DISPLAY_DESCRIPTION_KEY, displayDescription);
        hideHelpButton = readBoolean(element, HIDE_HELP_BUTTON_KEY, hideHelpButton);
        // The file selection reads from the same element, after the node's own fields.
        files.importXml(element);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeStringElement(element, DESCRIPTION_ELEMENT, description);
        writeBoolean(element, DISPLAY_DESCRIPTION_KEY, displayDescription);
        writeBoolean(element, HIDE_HELP_BUTTON_KEY, hideHelpButton);
        // The order matches readContent, so a written element reads back field for field.
        files.exportXml(element);
    }
}
