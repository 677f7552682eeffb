package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

/**
 * Base of the settings that belong to a project. Values are kept as attributes of an XML element.
 * <p>
 * Reading passes through read, readFrom, importXml, readXml, readFromElement, readContent and
 * readAttributes, writing through the matching write methods; each step calls the next one, so a
 * subclass overrides the step that fits it and callers may enter at any of them. The element
 * given to a read method is the bean's own element. A bean created with a tag name writes a child
 * element of that name into the element given to writeToElement; a bean without one writes into
 * the given element itself.
 */
public abstract class ConfigBean extends XmlConfig implements BaseDirectoryProvider, java.io.Serializable {
    private static final String NAME_KEY = "name";

    private final transient ArchiveSource archiveSource;
    private final String tagName;
    /**
     * Null for beans without a name. Named beans store it as the "name" attribute.
     */
    private String name;

    protected ConfigBean(ArchiveSource archiveSource) {
        this(archiveSource, null);
    }

    protected ConfigBean(ArchiveSource archiveSource, String tagName) {
        this.archiveSource = archiveSource;
        this.tagName = tagName;
    }

    public ArchiveSource getArchiveSource() {
        return archiveSource;
    }

    /**
     * The element name of this bean, null if it writes into the element it is given.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * The directory of the project. A bean without a project resolves against the working
     * directory.
     */
    @Override
    public File getBaseDirectory() {
        return archiveSource != null ? archiveSource.getBaseDirectory() : new File(System.getProperty("user.dir"));
    }

    /**
     * The resolver for variables in the bean's values, null if the bean has no project and so no
     * variables.
     */
    protected VariableResolver getValueResolver() {
        return archiveSource != null ? archiveSource.getVariableResolver() : null;
    }

    public void addListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    protected void fireStringChange(String propertyName, String oldValue, String newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireStringPropertyChange(String propertyName, String oldValue, String newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireObjectChange(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireValueChange(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void fireIntChange(String propertyName, int oldValue, int newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    public void setName(String name) {
        firePropertyChange(NAME_KEY, this.name, name);
        this.name = name;
    }

    /**
     * Sets the name without telling listeners, as long as no name has been set.
     */
    protected void setDefaultName(String defaultName) {
        if (name == null) {
            name = defaultName;
        }
    }

    /**
     * The name by which the bean is referenced, with variables replaced if resolve is set. Never
     * null.
     */
    public String getReferenceName(boolean resolve) {
        return translate(name != null ? name : "", resolve);
    }

    /**
     * Replaces the project's variables in value if translate is set, else returns value as it is.
     */
    protected String translate(String value, boolean translate) {
        VariableResolver resolver;
        if (!translate || value == null || !value.contains("${") || (resolver = getValueResolver()) == null) {
            return value;
        }
        return resolver.replaceVariables(value);
    }

    protected String expandVariables(String value, boolean expand) {
        return translate(value, expand);
    }

    protected String resolveValue(String value, boolean resolve) {
        return translate(value, resolve);
    }

    protected String resolveText(String value, boolean resolve) {
        return translate(value, resolve);
    }

    /**
     * Like translate, for paths: the result uses the separator of this platform.
     */
    protected String translatePath(String path, boolean translate) {
        String value = translate(path, translate);
        return translate && value != null ? value.replace('/', File.separatorChar) : value;
    }

    protected String expandPath(String path, boolean expand) {
        return translatePath(path, expand);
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

    public void read(Element element) {
        readFrom(element);
    }

    public void readFrom(Element element) {
        importXml(element);
    }

    public void importXml(Element element) {
        readXml(element);
    }

    public void readXml(Element element) {
        readFromElement(element);
    }

    public void readFromElement(Element element) {
        readContent(element);
    }

    protected void readContent(Element element) {
        readAttributes(element);
    }

    /**
     * Reads the name of a named bean; the current name is kept if the element has none.
     */
    protected void readAttributes(Element element) {
        if (name != null) {
            name = readString(element, NAME_KEY, name);
        }
    }

    public void write(Element element) {
        writeTo(element);
    }

    public void writeTo(Element element) {
        exportXml(element);
    }

    public void exportXml(Element element) {
        writeXml(element);
    }

    public void writeXml(Element element) {
        writeToElement(element);
    }

    public void writeToElement(Element element) {
        if (tagName == null) {
            writeContent(element);
        } else {
            Element child = new Element(tagName);
            writeContent(child);
            element.addContent(child);
        }
    }

    protected void writeContent(Element element) {
        writeAttributes(element);
    }

    protected void writeAttributes(Element element) {
        if (name != null) {
            writeString(element, NAME_KEY, name);
        }
    }
}
