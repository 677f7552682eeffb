/*
 * Lists the three script source modes, each with a display name returned by toString and a stored
 * value of "1", "2" or "3". These stored values are what identifies a mode in saved data, so
 * changing one breaks reading existing data. getXMLEnums lists all the modes.
 */
package com.install4j.config.launcher;

import com.ejt.framework.util.XMLEnum;

public enum ContentSourceMode implements XMLEnum {
    NONE("None", "1"),
    FILE("From file", "2"),
    DIRECT("Direct entry", "3"),
    ;

    private String displayName;
    private String xmlValue;

    ContentSourceMode(String displayName, String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ContentSourceMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
