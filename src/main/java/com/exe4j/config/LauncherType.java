package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * The kind of executable a launcher is. The XML values are stored in project files.
 */
public enum LauncherType implements XMLEnum {
    GUI("1", "GUI application"),
    CONSOLE("2", "Console application"),
    SERVICE("3", "Service"),
    INSTALLER("4", "Installer");

    private final String xmlValue;
    private final String displayName;

    LauncherType(String xmlValue, String displayName) {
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
