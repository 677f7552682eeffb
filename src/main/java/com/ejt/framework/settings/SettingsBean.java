package com.ejt.framework.settings;

import org.jdom2.Element;

/**
 * A group of values that the application settings store in their own element.
 */
public abstract class SettingsBean {
    /**
     * Reads the values from the element; values missing there keep their current value.
     */
    public abstract void read(Element element);

    /**
     * Writes the values into the element.
     */
    public abstract void write(Element element);
}
