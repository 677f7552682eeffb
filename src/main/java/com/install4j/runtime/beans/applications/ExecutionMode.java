package com.install4j.runtime.beans.applications;

import com.ejt.framework.util.XMLEnum;

/**
 * How an installer runs when it is started without the user, such as a downloaded update installer.
 */
public enum ExecutionMode implements XMLEnum {
    GUI("GUI mode", "gui"),
    UNATTENDED("Unattended mode", "unattended"),
    UNATTENDED_WITH_PROGRESS("Unattended mode with progress dialog", "unattendedProgress");

    private final String description;
    private final String xmlValue;

    ExecutionMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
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
        return description;
    }
}
