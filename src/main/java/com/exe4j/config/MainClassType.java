package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * Whether the main class of a launcher is given as a class name or as a module.
 */
public enum MainClassType implements XMLEnum {
    CLASS("class", "Class"),
    MODULE("module", "Module");

    private final String xmlValue;
    private final String displayName;

    MainClassType(String xmlValue, String displayName) {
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
