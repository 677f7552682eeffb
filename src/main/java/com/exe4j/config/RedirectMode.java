package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * How a launcher writes redirected output to its file. The suffix is appended to the file name
 * that the launcher receives and tells it the mode.
 */
public enum RedirectMode implements XMLEnum {
    OVERWRITE("overwrite", "", "Overwrite"),
    APPEND("append", "+", "Append");

    private final String xmlValue;
    private final String suffix;
    private final String displayName;

    RedirectMode(String xmlValue, String suffix, String displayName) {
        this.xmlValue = xmlValue;
        this.suffix = suffix;
        this.displayName = displayName;
    }

    public String getSuffix() {
        return suffix;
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
