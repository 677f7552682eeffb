/*
 * Adapts a project section to the readElement and writeElement pair: readXml and writeXml hand the
 * element straight on, and the attribute helpers store booleans and optional strings as XML
 * attributes that the reading helper turns back into values.
 */
package com.exe4j.config;

import org.jdom2.Element;

/**
 * A section of a project that reads and writes its content in readElement and writeElement.
 */
public abstract class AbstractConfig extends ConfigBean {
    protected AbstractConfig(ArchiveSource root) {
        super(root);
    }

    /**
     * The project this section belongs to.
     */
    public ArchiveSource getRoot() {
        return getArchiveSource();
    }

    @Override
    public void readXml(Element element) {
        readElement(element);
    }

    @Override
    public void writeXml(Element element) {
        writeElement(element);
    }

    public abstract void readElement(Element element);

    public abstract void writeElement(Element element);

    protected void setBooleanAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * A null value writes nothing, so a later read of the attribute falls back to its default.
     */
    protected void writeAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    protected boolean readBooleanAttribute(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        // Parsing ignores case after trimming, so " TRUE " reads as true, while "yes" reads as
        // false.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
