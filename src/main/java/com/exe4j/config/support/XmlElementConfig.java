package com.exe4j.config.support;

import com.exe4j.config.XmlConfig;
import com.exe4j.config.part.ConfigPart;

import org.jdom2.Element;

/**
 * A config part whose values are stored as child elements of the root, each holding its value as
 * text. Subclasses read and write them in readContent and writeContent.
 */
public abstract class XmlElementConfig extends XmlConfig implements ConfigPart {
    @Override
    public void read(Element root) {
        readContent(root);
    }

    @Override
    public void write(Element root) {
        writeContent(root);
    }

    protected abstract void readContent(Element element);

    protected abstract void writeContent(Element element);

    @Override
    protected String getStoredValue(Element element, String key) {
        return getChildText(element, key);
    }

    @Override
    protected void setStoredValue(Element element, String key, String value) {
        setChildText(element, key, value);
    }
}
