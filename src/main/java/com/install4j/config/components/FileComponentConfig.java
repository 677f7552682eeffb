package com.install4j.config.components;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.files.ComponentFiles;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An installation component: a part of the distribution tree that the user can select in the
 * installer, with the components that it depends on.
 */
public class FileComponentConfig extends DownloadableComponent {
    public static final String COMPONENT_TYPE = "component";

    private static final String SELECTED_KEY = "selected";
    private static final String CHANGEABLE_KEY = "changeable";
    private static final String HIDDEN_KEY = "hidden";
    private static final String DEPENDS_ON_ELEMENT = "dependsOn";
    private static final String ID_KEY = "refId";

    private boolean selected = true;
    private boolean changeable = true;
    private boolean hidden = false;
    private final List<String> dependsOn = new ArrayList<>();

    public FileComponentConfig(ArchiveSource root) {
        super(root, COMPONENT_TYPE);
    }

    /**
     * The files of the component.
     */
    public ComponentFiles getFiles() {
        return getFileSelection();
    }

    /**
     * Whether the component is selected when the installer starts.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        fireBooleanChange(SELECTED_KEY, this.selected, selected);
        this.selected = selected;
    }

    /**
     * Whether the user can change the selection.
     */
    public boolean isChangeable() {
        return changeable;
    }

    public void setChangeable(boolean changeable) {
        fireBooleanChange(CHANGEABLE_KEY, this.changeable, changeable);
        this.changeable = changeable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        fireBooleanChange(HIDDEN_KEY, this.hidden, hidden);
        this.hidden = hidden;
    }

    /**
     * The ids of the components that are selected with this one, the live list.
     */
    public List<String> getDependsOn() {
        return dependsOn;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        selected = readBoolean(element, SELECTED_KEY, selected);
        changeable = readBoolean(element, CHANGEABLE_KEY, changeable);
        hidden = readBoolean(element, HIDDEN_KEY, hidden);
        dependsOn.clear();
        for (Element child : element.getChildren(DEPENDS_ON_ELEMENT)) {
            String id = child.getAttributeValue(ID_KEY);
            if (id != null) {
                dependsOn.add(id);
            }
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, SELECTED_KEY, selected);
        writeBoolean(element, CHANGEABLE_KEY, changeable);
        writeBoolean(element, HIDDEN_KEY, hidden);
        for (String id : dependsOn) {
            element.addContent(new Element(DEPENDS_ON_ELEMENT).setAttribute(ID_KEY, id));
        }
    }
}
