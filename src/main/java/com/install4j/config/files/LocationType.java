package com.install4j.config.files;

import com.ejt.framework.util.XMLEnum;

/**
 * Where the contents of a directory entry go: directly into the directory of the entry, or into
 * a subdirectory of it.
 */
public enum LocationType implements XMLEnum {
    DIRECT("direct", "Directly"),
    SUBDIR("subdir", "Into a subdirectory");

    private final String xmlValue;
    private final String label;

    LocationType(String xmlValue, String label) {
        this.xmlValue = xmlValue;
        this.label = label;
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
        return label;
    }
}
