package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Objects;

import org.jdom2.Element;

/**
 * Base of the objects that keep their settings in JDOM elements. Single values are stored as
 * attributes of the given element unless a subclass stores them as child elements. Property
 * changes go to the registered listeners and mark the object as modified.
 */
public abstract class XmlConfig {
    private PropertyChangeSupport changeSupport;
    private boolean modified;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes every listener, named or not.
     */
    protected void removeAllListeners() {
        PropertyChangeSupport support = getChangeSupport();
        for (PropertyChangeListener listener : support.getPropertyChangeListeners()) {
            support.removePropertyChangeListener(listener);
        }
    }

    /**
     * Copies made with Object.clone share the listeners of the original; this gives the copy its
     * own, empty set.
     */
    protected void detachListeners() {
        changeSupport = null;
    }

    /**
     * Does nothing when both values are equal. Otherwise the object is marked as modified and the
     * listeners are told.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (oldValue != null && Objects.equals(oldValue, newValue)) {
            return;
        }
        modified = true;
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void resetModified() {
        modified = false;
    }

    private synchronized PropertyChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    /**
     * Returns the stored text for key, or null if nothing is stored. Values are attributes of the
     * element here; subclasses that store child elements override this and setStoredValue.
     */
    protected String getStoredValue(Element element, String key) {
        return element.getAttributeValue(key);
    }

    protected void setStoredValue(Element element, String key, String value) {
        element.setAttribute(key, value);
    }

    /**
     * Reads the text of the child element key, or null if there is no such child.
     */
    protected static String getChildText(Element element, String key) {
        Element child = element.getChild(key);
        return child != null ? child.getText() : null;
    }

    /**
     * Replaces the child element key with one holding value as its text.
     */
    protected static void setChildText(Element element, String key, String value) {
        element.removeChildren(key);
        element.addContent(new Element(key).setText(value));
    }

    protected String readString(Element element, String key, String defaultValue) {
        String value = getStoredValue(element, key);
        return value != null ? value : defaultValue;
    }

    protected String readOptionalString(Element element, String key, String defaultValue) {
        return readString(element, key, defaultValue);
    }

    protected boolean readBoolean(Element element, String key, boolean defaultValue) {
        String value = getStoredValue(element, key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    protected int readInt(Element element, String key, int defaultValue) {
        String value = getStoredValue(element, key);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
                // an unreadable number keeps the default
            }
        }
        return defaultValue;
    }

    /**
     * Paths are stored with forward slashes and read back with the separator of this platform.
     */
    protected String readPath(Element element, String key, String defaultValue) {
        String value = getStoredValue(element, key);
        return value != null ? value.replace('/', File.separatorChar) : defaultValue;
    }

    /**
     * Finds the constant of defaultValue's type whose stored form matches. XML enums are matched by
     * their XML value, other enums by name. An unknown or missing value gives defaultValue.
     */
    @SuppressWarnings("unchecked")
    protected <T> T readEnum(Element element, String key, T defaultValue) {
        String value = getStoredValue(element, key);
        if (value == null || defaultValue == null) {
            return defaultValue;
        }
        return (T) enumFromXml(value, defaultValue);
    }

    /**
     * Returns the constant of template's enum type that has the given stored value, or template if
     * none has.
     */
    public static Object enumFromXml(String value, Object template) {
        if (template instanceof XMLEnum) {
            for (Enum<?> constant : ((XMLEnum) template).getXMLEnums()) {
                if (constant instanceof XMLEnum && value.equals(((XMLEnum) constant).getXMLValue())) {
                    return constant;
                }
            }
        } else if (template instanceof Enum) {
            for (Object constant : ((Enum<?>) template).getDeclaringClass().getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        return template;
    }

    /**
     * The stored form of an enum constant: the XML value of an XML enum, the name of another enum,
     * the string value of anything else.
     */
    public static String enumToXml(Object value) {
        if (value instanceof XMLEnum) {
            return ((XMLEnum) value).getXMLValue();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    /**
     * A null value is not written, so reading falls back to the default.
     */
    protected void writeString(Element element, String key, String value) {
        if (value != null) {
            setStoredValue(element, key, value);
        }
    }

    /**
     * Writes nothing for a null or empty value.
     */
    protected void writeOptionalString(Element element, String key, String value) {
        if (value != null && !value.isEmpty()) {
            setStoredValue(element, key, value);
        }
    }

    protected void writeBoolean(Element element, String key, boolean value) {
        setStoredValue(element, key, String.valueOf(value));
    }

    protected void writeInt(Element element, String key, int value) {
        setStoredValue(element, key, String.valueOf(value));
    }

    protected void writePath(Element element, String key, String path) {
        if (path != null) {
            setStoredValue(element, key, path.replace('\\', '/'));
        }
    }

    protected void writeEnum(Element element, String key, Object value) {
        if (value != null) {
            setStoredValue(element, key, enumToXml(value));
        }
    }
}
