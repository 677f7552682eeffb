package com.install4j.config;

import com.ejt.framework.util.XMLEnum;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ExecutionContext;
import com.exe4j.config.VariableResolutionException;
import com.exe4j.config.XmlConfig;
import com.install4j.config.settings.ProjectConfig;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

/**
 * Base of every item of the project model that has an id and a name and is stored as one XML
 * element of the project file. The element is named after the type name given to the constructor.
 * <p>
 * Writing runs the hooks writeXml, writeToElement, write, writeContent, writeSettings and
 * writeBeanElement in this order, each on the item's own element; reading runs the matching read
 * hooks. Subclasses override one hook, call super first and then store their own values, so every
 * level of the hierarchy is written exactly once. writeElement, writeExternal and exportXml add the
 * item as a new child of a parent element; readElement and readExternal read the item from its
 * own element. Single values are attributes of the element, as in XmlConfig.
 */
public abstract class ConfigItem2 extends XmlConfig implements ExecutionContext, Cloneable, java.io.Serializable {

    private static final String ID_ATTRIBUTE = "id";
    private static final String CUSTOM_ID_ATTRIBUTE = "customizedId";
    private static final String NAME_ATTRIBUTE = "name";

    private transient ArchiveSource root;
    private String typeName;
    private String id;
    private String customId = "";
    private String name = "";
    private boolean defaultsResolved;

    protected ConfigItem2(ArchiveSource root, String typeName) {
        this(root, typeName, null);
    }

    /**
     * A null id gives the item the next id of its project, or "" if it has no project.
     */
    protected ConfigItem2(ArchiveSource root, String typeName, String id) {
        this.root = root;
        this.typeName = typeName;
        this.id = id != null ? id : createId();
    }

    private String createId() {
        return root != null ? String.valueOf(root.nextId()) : "";
    }

    public String getTypeName() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        String oldId = this.id;
        this.id = id;
        firePropertyChange(ID_ATTRIBUTE, oldId, id);
    }

    /**
     * The id that the user typed in. Empty if none is set.
     */
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        fireStringPropertyChange(CUSTOM_ID_ATTRIBUTE, this.customId, customId);
        this.customId = customId == null ? "" : customId;
    }

    public String getCustomizedId() {
        return customId;
    }

    /**
     * The custom id as the given main project refers to it. An item of a merged project gets the
     * id of that merged project as a prefix, separated by a colon; an empty custom id stays empty.
     */
    public String getCustomizedId(ProjectTemplateConfig mainProject) {
        ProjectTemplateConfig project = getProject();
        if (customId.isEmpty() || project == null || project == mainProject) {
            return customId;
        }
        ProjectConfig mergedProject = mainProject.getApplicationConfig().getMergedProjects().getConfig(project);
        return mergedProject != null ? mergedProject.getId() + ":" + customId : customId;
    }

    /**
     * The id as the given main project refers to it. An item of another project gets the project
     * id of that project as a prefix, separated by a colon.
     */
    public String getQualifiedId(ProjectTemplateConfig mainProject) {
        ProjectTemplateConfig project = getProject();
        if (project == null || project == mainProject) {
            return id;
        }
        return project.getApplicationConfig().getProjectId(true) + ":" + id;
    }

    public String getAlternativeId() {
        return customId;
    }

    /**
     * The custom id if one is set, else the generated id.
     */
    public String getDisplayedId() {
        return customId.isEmpty() ? id : customId;
    }

    public String getName() {
        return name;
    }

    public String getName(boolean resolve) {
        return resolveValue(name, resolve);
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name == null ? "" : name;
        fireStringPropertyChange(NAME_ATTRIBUTE, oldName, name);
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDisplayName(boolean resolve) {
        return getName(resolve);
    }

    public void setDisplayName(String displayName) {
        setName(displayName);
    }

    /**
     * The text that lists and selectors show for the item: its name.
     */
    public String getDescription(boolean resolve) {
        return getName(resolve);
    }

    public ArchiveSource getRoot() {
        return root;
    }

    public ArchiveSource getArchiveSource() {
        return root;
    }

    /**
     * The directory that relative paths of the item are resolved against: that of its project.
     */
    @Override
    public File getBaseDirectory() {
        return root != null ? root.getBaseDirectory() : new File("").getAbsoluteFile();
    }

    /**
     * Moves the item to another project. With clone set the item is a copy there and gets a new id.
     */
    public void setRoot(ArchiveSource root, boolean clone) {
        this.root = root;
        if (clone) {
            id = createId();
        }
    }

    /**
     * Returns the project this item belongs to, or null if its root is no project.
     */
    public ProjectTemplateConfig getProject() {
        return root instanceof ProjectTemplateConfig ? (ProjectTemplateConfig) root : null;
    }

    public ProjectTemplateConfig getProjectConfig() {
        return getProject();
    }

    public ProjectTemplateConfig getRootConfig() {
        return getProject();
    }

    public ProjectTemplateConfig getOwner() {
        return getProject();
    }

    public ProjectTemplateConfig getParentConfig() {
        return getProject();
    }

    public ProjectTemplateConfig getParentProject() {
        return getProject();
    }

    public void addListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    protected void fireStringPropertyChange(String propertyName, String oldValue, String newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireBooleanPropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireIntPropertyChange(String propertyName, int oldValue, int newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireChange(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireStringChange(String propertyName, String oldValue, String newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireIntChange(String propertyName, int oldValue, int newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireScriptPropertyChange(String propertyName, String oldValue, String newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Replaces the project's variables if resolve is set or resolveDefaults was called. A value
     * that cannot be resolved is returned as it is.
     */
    protected String resolveValue(String value, boolean resolve) {
        if (!(resolve || defaultsResolved) || value == null || !value.contains("${")) {
            return value;
        }
        if (root == null) {
            return value;
        }
        try {
            return root.getVariableResolver().replaceVariables(value);
        } catch (VariableResolutionException e) {
            return value;
        }
    }

    protected String resolveVariables(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String expandVariables(String value, boolean expand) {
        return resolveValue(value, expand);
    }

    protected String resolveText(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    /**
     * Returns script source. With resolve set, the project's variables are replaced by values
     * escaped for Java string literals.
     */
    protected String getScript(String script, boolean resolve) {
        if (!(resolve || defaultsResolved) || root == null || script == null || !script.contains("${")) {
            return script;
        }
        try {
            return root.getVariableResolver().replaceScriptVariables(script);
        } catch (VariableResolutionException e) {
            return script;
        }
    }

    /**
     * With resolve set, the path has its variables replaced and a relative path is made absolute
     * against the base directory of the project. Otherwise the stored path is returned.
     */
    protected String convertPath(String path, boolean resolve) {
        String resolved = resolveValue(path, resolve);
        if (!resolve || root == null || resolved.isEmpty() || new File(resolved).isAbsolute()) {
            return resolved;
        }
        return new File(root.getBaseDirectory(), resolved).getPath();
    }

    /**
     * From now on every value is returned with its variables resolved, whatever the getter's
     * flag says.
     */
    public void resolveDefaults() {
        defaultsResolved = true;
    }

    /**
     * Adds the item as a new child element of parent.
     */
    public void exportXml(Element parent) {
        Element element = new Element(typeName);
        writeXml(element);
        parent.addContent(element);
    }

    /**
     * Reads the item from the child of parent that is named after its type. Without such a child
     * nothing changes.
     */
    public void importXml(Element parent) {
        Element element = parent.getChild(typeName);
        if (element != null) {
            readXml(element);
        }
    }

    public void writeElement(Element parent) {
        exportXml(parent);
    }

    public void writeExternal(Element parent) {
        exportXml(parent);
    }

    public void readElement(Element element) {
        readXml(element);
    }

    public void readExternal(Element element) {
        readXml(element);
    }

    protected void writeXml(Element element) {
        element.setAttribute(ID_ATTRIBUTE, id);
        writeOptionalString(element, CUSTOM_ID_ATTRIBUTE, customId);
        writeOptionalString(element, NAME_ATTRIBUTE, name);
        writeToElement(element);
    }

    protected void writeToElement(Element element) {
        write(element);
    }

    protected void write(Element element) {
        writeContent(element);
    }

    protected void writeContent(Element element) {
        writeSettings(element);
    }

    protected void writeSettings(Element element) {
        writeBeanElement(element);
    }

    protected void writeBeanElement(Element element) {
    }

    protected void readXml(Element element) {
        String readId = element.getAttributeValue(ID_ATTRIBUTE);
        if (readId != null) {
            id = readId;
        }
        customId = readString(element, CUSTOM_ID_ATTRIBUTE, "");
        name = readString(element, NAME_ATTRIBUTE, "");
        readFromElement(element);
    }

    protected void readFromElement(Element element) {
        read(element);
    }

    protected void read(Element element) {
        readContent(element);
    }

    protected void readContent(Element element) {
        readSettings(element);
    }

    protected void readSettings(Element element) {
        readBeanElement(element);
    }

    protected void readBeanElement(Element element) {
    }

    protected void writeValue(Element element, String key, String value) {
        writeString(element, key, value);
    }

    protected void writeValue(Element element, String key, boolean value) {
        writeBoolean(element, key, value);
    }

    protected void writeValue(Element element, String key, int value) {
        writeInt(element, key, value);
    }

    protected void writeValue(Element element, String key, XMLEnum value) {
        writeEnum(element, key, value);
    }

    protected String readValue(Element element, String key, String defaultValue) {
        return readString(element, key, defaultValue);
    }

    protected boolean readValue(Element element, String key, boolean defaultValue) {
        return readBoolean(element, key, defaultValue);
    }

    protected int readValue(Element element, String key, int defaultValue) {
        return readInt(element, key, defaultValue);
    }

    /**
     * Stores the value as the text of a child element.
     */
    protected void writeStringElement(Element element, String key, String value) {
        Element child = new Element(key);
        child.setText(value == null ? "" : value);
        element.addContent(child);
    }

    protected String readStringElement(Element element, String key, String defaultValue) {
        Element child = element.getChild(key);
        return child != null ? child.getText() : defaultValue;
    }

    protected void writeBooleanElement(Element element, String key, boolean value) {
        writeStringElement(element, key, String.valueOf(value));
    }

    protected boolean readBooleanElement(Element element, String key, boolean defaultValue) {
        Element child = element.getChild(key);
        return child != null ? Boolean.parseBoolean(child.getTextTrim()) : defaultValue;
    }

    /**
     * A shallow copy with a new id and no listeners.
     */
    protected ConfigItem2 cloneConfig() {
        try {
            ConfigItem2 copy = (ConfigItem2) super.clone();
            copy.detachListeners();
            copy.id = createId();
            copy.setModified(false);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name.isEmpty() ? typeName + " " + getDisplayedId() : name;
    }
}
