package com.install4j.runtime.launcher.integration;

import com.ejt.framework.util.XMLEnum;

/**
 * How often a launcher starts an installer application that is integrated into it.
 * The XML value is what project files and the installer configuration store.
 */
public enum LaunchSchedule implements XMLEnum {
    UPDATE_SCHEDULE("According to the update schedule", "updateSchedule"),
    ALWAYS("On every start", "always");

    private final String description;
    private final String xmlValue;

    LaunchSchedule(String description, String xmlValue) {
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
