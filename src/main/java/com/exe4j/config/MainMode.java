package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * Whether a launcher starts a main class or the main class of a module.
 */
public enum MainMode implements XMLEnum {
    CLASS("class", "Class"),
    MODULE("module", "Module");

    private final String xmlValue;
    private final String displayName;

    MainMode(String xmlValue, String displayName) {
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
