package com.install4j.api.beaninfo;

import com.ejt.framework.util.XMLEnum;

/**
 * What the installer does when an action fails. The XML value is the name of the constant.
 */
public enum FailureStrategy implements XMLEnum {
    CONTINUE("Continue on failure"),
    ASK_RETRY_QUIT("Ask user whether to retry or quit on failure"),
    RETURN_TO_SCREEN("Return to the previous screen on failure"),
    QUIT("Quit on failure");

    private final String description;

    FailureStrategy(String description) {
        this.description = description;
    }

    @Override
    public String getXMLValue() {
        return name();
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
