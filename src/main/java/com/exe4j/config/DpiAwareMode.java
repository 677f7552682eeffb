package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * The DPI awareness mode of a Windows installer executable, with the same XML values as DpiAwareness.
 */
public enum DpiAwareMode implements XMLEnum {
    FALSE("false", "Not DPI aware"),
    TRUE("true", "System DPI aware"),
    PER_MONITOR("perMonitor", "Per-monitor DPI aware"),
    JAVA9_PLUS("java9+", "DPI aware for Java 9+");

    private final String xmlValue;
    private final String displayName;

    DpiAwareMode(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    /**
     * Returns the constant with the given XML value, or null if there is none.
     */
    public static DpiAwareMode fromXmlValue(String xmlValue) {
        for (DpiAwareMode value : values()) {
            if (value.xmlValue.equals(xmlValue)) {
                return value;
            }
        }
        return null;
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
