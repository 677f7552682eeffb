package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;

import org.jdom2.Element;

/**
 * Base of the settings that belong to a project. Values are kept as attributes of an XML element.
 * <p>
 * Reading passes through read, readFrom, importXml, readXml, readFromElement, readContent and
 * readAttributes, writing through the matching write methods; each step calls the next one, so a
 * subclass overrides the step that fits it and callers may enter at any of them: a caller that
 * enters below the first overridden step starts at that step. The element
 * given to a read method is the bean's own element. A bean created with a tag name writes a child
 * element of that name into the element given to writeToElement; a bean without one writes into
 * the given element itself.
 */
public abstract class ConfigBean extends XmlConfig implements BaseDirectoryProvider, Serializable {
    private static final String NAME_KEY = "name";
    private static final int READ = 0;
    private static final int WRITE = 1;

    /**
     * For each bean class, the bits of the read steps and of the write steps that it overrides,
     * in the order in which the steps call each other.
     */
    private static final ClassValue<int[]> OVERRIDDEN_STEPS = new ClassValue<int[]>() {
        @Override
        protected int[] computeValue(Class<?> type) {
            return new int[] {
                overriddenSteps(type, "read", "readFrom", "importXml", "readXml", "readFromElement", "readContent"),
                overriddenSteps(type, "write", "writeTo", "exportXml", "writeXml", "writeToElement", "writeContent")
            };
        }
    };

    /**
     * Not serialized: a copy that is read back has no project.
     */
    private final transient ArchiveSource archiveSource;
    private final String tagName;
    /**
     * Null for beans without a name. Named beans store it as the "name" attribute.
     */
    private String name;
    /**
     * The bits of the chains, READ and WRITE, that this bean runs through at the moment.
     */
    private transient int running;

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
        String oldName = this.name;
        this.name = name;
        firePropertyChange(NAME_KEY, oldName, name);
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
        step(READ, 0, element);
    }

    public void readFrom(Element element) {
        step(READ, 1, element);
    }

    public void importXml(Element element) {
        step(READ, 2, element);
    }

    public void readXml(Element element) {
        step(READ, 3, element);
    }

    public void readFromElement(Element element) {
        step(READ, 4, element);
    }

    protected void readContent(Element element) {
        step(READ, 5, element);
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
        step(WRITE, 0, element);
    }

    public void writeTo(Element element) {
        step(WRITE, 1, element);
    }

    public void exportXml(Element element) {
        step(WRITE, 2, element);
    }

    public void writeXml(Element element) {
        step(WRITE, 3, element);
    }

    public void writeToElement(Element element) {
        step(WRITE, 4, element);
    }

    protected void writeContent(Element element) {
        step(WRITE, 5, element);
    }

    protected void writeAttributes(Element element) {
        if (name != null) {
            writeString(element, NAME_KEY, name);
        }
    }

    /**
     * Runs the step at index of the chain, READ or WRITE, passing on to the next step while that
     * chain of this bean is running. A caller that enters below the first step that the class
     * overrides starts there instead, unless it came through an override of its own step, so that
     * each override runs once whichever step is called.
     */
    private void step(int chain, int index, Element element) {
        if ((running & 1 << chain) != 0) {
            runStep(chain, index + 1, element);
            return;
        }
        running |= 1 << chain;
        try {
            runStep(chain, startStep(OVERRIDDEN_STEPS.get(getClass())[chain], index), element);
        } finally {
            running &= ~(1 << chain);
        }
    }

    private void runStep(int chain, int index, Element element) {
        if (chain == READ) {
            runReadStep(index, element);
        } else {
            runWriteStep(index, element);
        }
    }

    private void runReadStep(int index, Element element) {
        switch (index) {
            case 0: read(element); break;
            case 1: readFrom(element); break;
            case 2: importXml(element); break;
            case 3: readXml(element); break;
            case 4: readFromElement(element); break;
            case 5: readContent(element); break;
            default: readAttributes(element);
        }
    }

    private void runWriteStep(int index, Element element) {
        switch (index) {
            case 0: write(element); break;
            case 1: writeTo(element); break;
            case 2: exportXml(element); break;
            case 3: writeXml(element); break;
            case 4: writeToElement(element); break;
            case 5: writeElement(element); break;
            default: writeAttributes(element);
        }
    }

    private void writeElement(Element element) {
        if (tagName == null) {
            writeContent(element);
        } else {
            Element child = new Element(tagName);
            writeContent(child);
            element.addContent(child);
        }
    }

    /**
     * The step to run for a caller that enters at index, given the bits of the overridden steps.
     */
    private static int startStep(int overridden, int index) {
        int first = Integer.numberOfTrailingZeros(overridden);
        return first < index && (overridden & (1 << index)) == 0 ? first : index + 1;
    }

    private static int overriddenSteps(Class<?> type, String... steps) {
        int overridden = 0;
        for (int i = 0; i < steps.length; i++) {
            for (Class<?> c = type; c != ConfigBean.class; c = c.getSuperclass()) {
                try {
                    c.getDeclaredMethod(steps[i], Element.class);
                    overridden |= 1 << i;
                    break;
                } catch (NoSuchMethodException e) {
                    // not declared in c
                }
            }
        }
        return overridden;
    }
}
