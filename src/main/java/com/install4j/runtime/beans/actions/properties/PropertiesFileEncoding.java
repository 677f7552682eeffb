/*
 * Lists three properties-file encodings; toString returns each label, e.g. "Other" for OTHER,
 * while name() still gives the constant.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * The encoding of a properties file.
 */
public enum PropertiesFileEncoding {
    JAVA_PROPERTIES("Java properties file"),
    UTF_8("UTF-8"),
    OTHER("Other");

    private final String description;

    PropertiesFileEncoding(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
