package com.exe4j.config;

import org.jdom2.Element;

/**
 * A part of the installer configuration whose single values are stored as child elements, each
 * holding its value as text.
 */
public abstract class ConfigEntity extends ConfigBean {
    protected ConfigEntity(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    @Override
    protected String getStoredValue(Element element, String key) {
        return getChildText(element, key);
    }

    @Override
    protected void setStoredValue(Element element, String key, String value) {
        setChildText(element, key, value);
    }
}
