package com.install4j.config.beans;

import com.ejt.framework.util.XMLEnum;

/**
 * How a screen changes the wizard index, the step list that the installer shows beside its
 * screens.
 */
public enum BeanPropertyItem implements XMLEnum {
    /**
     * The screen keeps the current wizard index.
     */
    NONE("none", "No change"),
    /**
     * The screen starts a new wizard index.
     */
    NEW("new", "Start a new wizard index"),
    /**
     * The screen stops showing a wizard index.
     */
    STOP("stop", "Stop the wizard index");

    private final String xmlName;
    private final String label;

    BeanPropertyItem(String xmlName, String label) {
        this.xmlName = xmlName;
        this.label = label;
    }

    /**
     * The name under which the installer runtime receives the change type.
     */
    public String getXmlName() {
        return xmlName;
    }

    @Override
    public String getXMLValue() {
        return xmlName;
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
