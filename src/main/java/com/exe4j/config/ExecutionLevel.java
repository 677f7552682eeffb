/*
 * Lists the three manifest execution levels, each pairing the text stored in XML with the label
 * that toString returns for display.
 */
package com.exe4j.config;

import com.ejt.framework.util.XMLEnum;

/**
 * The execution level that a Windows executable requests in its manifest.
 */
public enum ExecutionLevel implements XMLEnum {
    AS_INVOKER("asInvoker", "As invoker"),
    HIGHEST_AVAILABLE("highestAvailable", "Highest available"),
    REQUIRE_ADMINISTRATOR("requireAdministrator", "Require administrator");

    private final String xmlValue;
    private final String displayName;

    ExecutionLevel(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        // values() returns a new array on each call, in declaration order.
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
