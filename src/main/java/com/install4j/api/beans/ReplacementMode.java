package com.install4j.api.beans;

/**
 * How variable values are inserted when variables in a text are replaced.
 */
public enum ReplacementMode {
    /** The values are inserted as they are. */
    PLAIN,
    /** The values are escaped for XML and HTML text. */
    XML
}
