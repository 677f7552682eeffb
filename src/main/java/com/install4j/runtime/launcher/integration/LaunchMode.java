package com.install4j.runtime.launcher.integration;

import com.ejt.framework.util.XMLEnum;

/**
 * When a launcher starts an installer application that is integrated into it.
 * The XML value is what project files and the installer configuration store.
 */
public enum LaunchMode implements XMLEnum {
    FIRST_WINDOW("When the first window is shown", "firstWindow"),
    STARTUP_ASYNC("When the launcher starts, in the background", "startupAsync"),
    STARTUP_SYNC("When the launcher starts, before the application", "startupSync");

    private final String description;
    private final String xmlValue;

    LaunchMode(String description, String xmlValue) {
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
