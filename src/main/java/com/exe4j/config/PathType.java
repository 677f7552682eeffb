/*
 * Names the two Java paths an entry list can belong to; XmlConfig stores a constant as its XML
 * value, so "modulePath" reads back as MODULE.
 */
package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * The Java path that a list of entries belongs to.
 */
public enum PathType implements XMLEnum {
    /**
     * A stored value that matches no XML value reads back as the caller's default.
     */
    CLASSPATH("classPath", "Class path"),
    MODULE("modulePath", "Module path");

    private final String xmlValue;
    private final String displayName;

    PathType(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
