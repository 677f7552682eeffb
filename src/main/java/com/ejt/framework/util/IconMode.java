package com.ejt.framework.util;

/**
 * How tool bar buttons are shown. The labels name the size and whether the text is shown.
 */
public enum IconMode implements XMLEnum {
    LARGE_WITH_TEXT("Large icons with text", "largeWithText"),
    LARGE("Large icons", "large"),
    SMALL_WITH_TEXT("Small icons with text", "smallWithText"),
    SMALL("Small icons", "small");

    private final String label;
    private final String xmlValue;

    IconMode(String label, String xmlValue) {
        this.label = label;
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
        return label;
    }
}
