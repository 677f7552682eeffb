/*
 * Lists the three levels of problem display, each with a label for the user and a value for
 * storage.
 */
package com.ejt.editor.code.completion;

import com.ejt.framework.util.XMLEnum;

/**
 * Which problems of the edited code are shown.
 */
public enum ProblemsLevel implements XMLEnum {
    ALL("All problems", "all"),
    ERRORS("Errors only", "errors"),
    NONE("No problems", "none");

    private final String label;
    /**
     * The stored form; toString gives the label for lists and combo boxes.
     */
    private final String xmlValue;

    ProblemsLevel(String label, String xmlValue) {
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
