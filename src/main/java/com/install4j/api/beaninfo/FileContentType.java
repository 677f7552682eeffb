package com.install4j.api.beaninfo;

/**
 * The kind of content of a file property. Text and HTML files can be edited in the IDE.
 */
public enum FileContentType {
    TEXT,
    HTML,
    OTHER
}
